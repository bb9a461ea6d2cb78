// Stand-in for Minecraft 1.20.1 (net.minecraft.world.item.context): a block being placed by a player.
package net.minecraft.world.item.context;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;

public class BlockPlaceContext {
    private final Player player;

    public BlockPlaceContext(Player player) { this.player = player; }

    /** The horizontal direction the player faces. */
    public Direction m_8125_() { return Direction.m_122364_(player.m_146908_()); }
}
