/*
 * A block that holds a fixed team and category string and hands both to each TerminalBlockEntity
 * it creates. Drawing is left to that entity's animated renderer. Its ticker sends each tick of a
 * matching entity to TerminalBlockEntity.tick. A right-click on the server pushes the entity's
 * data to the clicking player.
 */
package com.brinovio.block;

import com.brinovio.block.entity.TerminalBlockEntity;
import com.brinovio.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * A vehicle terminal of one team ("RED" or "BLUE") and one category ("GROUND" or "AIR"). The
 * block entity it creates carries the same two strings.
 */
public class TerminalBlock extends BaseEntityBlock {
    /**
     * Fixed per block instance, so each registered terminal block carries its own pair.
     */
    private final String team;
    private final String category;

    public TerminalBlock(BlockBehaviour.Properties properties, String team, String category) {
        super(properties);
        this.team = team;
        this.category = category;
    }

    public String getTeam() { return team; }
    public String getCategory() { return category; }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // ENTITYBLOCK_ANIMATED leaves the block's drawing to a block entity renderer instead of a
        // baked block model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each new entity receives this block's team and category, so the pair travels with the
        // placed block.
        return new TerminalBlockEntity(pos, state, team, category);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                   BlockEntityType<T> type) {
        // Hands m_152132_ the requested type and the registered terminal type, and the lambda
        // casts each ticking entity to TerminalBlockEntity before calling the static tick.
        return m_152132_(type, ModBlockEntities.TERMINAL_BLOCK_ENTITY.get(),
                (tickLevel, tickPos, tickState, tickEntity) ->
                        TerminalBlockEntity.tick(tickLevel, tickPos, tickState, (TerminalBlockEntity) tickEntity));
    }

    /**
     * Right-click on the server sends this terminal's data with openGui set, which opens the
     * screen on that player's client.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the server acts. The clicker must be a ServerPlayer and the entity at pos must be a
        // terminal; a missing or different entity leaves the click doing nothing.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof TerminalBlockEntity terminal) {
            terminal.syncToPlayer(serverPlayer);
        }
        // The same client flag that gated the sync is passed to m_19078_, so the result is built
        // on both sides from one value.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
