// Stand-in for Minecraft's RenderType (net.minecraft.client.renderer): a named render type with its texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final RenderType TRANSLUCENT = new RenderType("translucent", null);
    public final String name;
    public final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType m_110463_() {
        return TRANSLUCENT;
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        // This stub makes a new object on each call, while Minecraft reuses one per texture.
        return new RenderType("entity_translucent", texture);
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "(" + texture + ")";
    }
}
