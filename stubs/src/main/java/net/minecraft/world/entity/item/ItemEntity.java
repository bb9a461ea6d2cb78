// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.item): an item lying in the level.
package net.minecraft.world.entity.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    public static final EntityType<ItemEntity> TYPE = new EntityType<>(new ResourceLocation("minecraft", "item"), 0.25F, 0.25F);
    private final ItemStack stack;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(TYPE, level);
        this.stack = stack;
        // Sets no random yaw or starting motion, which Minecraft's constructor adds.
        m_6034_(x, y, z);
    }

    public ItemStack m_32055_() { return stack; }
}
