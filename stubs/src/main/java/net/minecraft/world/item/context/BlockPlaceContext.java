// Stand-in for Minecraft 1.20.1 (net.minecraft.world.item.context): a block being placed by a player.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BlockPlaceContext {
    private final Level level;
    private final Player player;
    private final BlockPos pos;
    private final ItemStack stack;

    public BlockPlaceContext(Level level, Player player, BlockPos pos, ItemStack stack) {
        this.level = level; this.player = player; this.pos = pos; this.stack = stack;
    }

    public Level m_43725_() { return level; }
    public Player m_43723_() { return player; }
    public BlockPos m_8083_() { return pos; }
    public ItemStack m_43722_() { return stack; }
    /** The horizontal direction the player faces. */
    public Direction m_8125_() { return Direction.m_122364_(player.m_146908_()); }
}
