// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.block): the vanilla blocks the mod copies.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    public static final Block f_50016_ = new Block(BlockBehaviour.Properties.m_284310_().air());
    public static final Block f_50069_ = new Block(BlockBehaviour.Properties.m_284310_());
    public static final Block f_50075_ = new Block(BlockBehaviour.Properties.m_284310_());
    public static final Block f_50375_ = new Block(BlockBehaviour.Properties.m_284310_());
    public static final Block f_50624_ = new Block(BlockBehaviour.Properties.m_284310_());
}
