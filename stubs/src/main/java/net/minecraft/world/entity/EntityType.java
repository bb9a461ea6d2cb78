// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity): an entity kind with its size.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;

public class EntityType<T extends Entity> {
    private final ResourceLocation id;
    final float width, height;

    public EntityType(ResourceLocation id, float width, float height) { this.id = id; this.width = width; this.height = height; }

    @Override public String toString() { return "entity." + id.m_135827_() + "." + id.m_135815_(); }
}
