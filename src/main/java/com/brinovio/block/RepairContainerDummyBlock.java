package com.brinovio.block;

import com.brinovio.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * An invisible filler cell of a RepairContainerBlock. Its shape and breaking are forwarded to the
 * parent found by position.
 */
public class RepairContainerDummyBlock extends Block {

    public RepairContainerDummyBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // Every shape query rescans the area around this cell, up to 17*17*17 = 4913 positions.
        BlockPos parentPos = findParentContainer(world, pos);
        if (parentPos != null) {
            BlockState parentState = world.m_8055_(parentPos);
            VoxelShape parentShape = parentState.m_60651_(world, parentPos, context);
            // The parent's shape is relative to the parent block origin;
            // offset it from the parent origin to our position
            double dx = parentPos.m_123341_() - pos.m_123341_();
            double dy = parentPos.m_123342_() - pos.m_123342_();
            double dz = parentPos.m_123343_() - pos.m_123343_();
            // A dummy at parent +(1,2,0) gets dx,dy,dz = (-1,-2,0). Every dummy therefore returns
            // the parent's whole shape placed at the parent's position, not just its own cell.
            return parentShape.m_83216_(dx, dy, dz);
        }
        // With no parent in range, a fixed fallback shape is used.
        return Shapes.m_83144_();
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        super.m_5707_(level, pos, state, player);

        if (!level.f_46443_) {
            BlockPos parentPos = findParentContainer(level, pos);
            if (parentPos != null) {
                // Breaking the parent triggers its removal, which clears all of its dummies, this
                // one included.
                level.m_46961_(parentPos, !player.m_7500_());
            }
        }
    }

    /**
     * Scan nearby (+/- 8 blocks in each axis) for the parent RepairContainerBlock
     * whose computed dummy positions include this position.
     */
    public static BlockPos findParentContainer(BlockGetter level, BlockPos dummyPos) {
        // 8 exceeds the footprint's largest offset of 2 on any axis, so every dummy of a parent
        // lies within reach.
        int radius = 8;
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos center = dummyPos.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(center);
                    if (state.m_60713_(ModBlocks.REPAIR_CONTAINER.get())) {
                        Direction facing = state.m_61143_(RepairContainerBlock.FACING);
                        // If several containers' footprints cover this cell, the first in scan
                        // order wins: lowest x, then y, then z offset.
                        if (isDummyPosition(center, dummyPos, facing)) {
                            return center;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Check if the given position is one of the dummy positions for a repair container
     * placed at center with the given facing.
     */
    public static boolean isDummyPosition(BlockPos center, BlockPos dummyPos, Direction facing) {
        // Main body: 3 wide (x=-1..1), 3 tall (y=0..2), 4 deep (z=-1..2)
        for (int rx = -1; rx <= 1; rx++) {
            for (int ry = 0; ry <= 2; ry++) {
                for (int rz = -1; rz <= 2; rz++) {
                    if (rx == 0 && ry == 0 && rz == 0) continue; // main block
                    // Uses the same rotation as placement, so a cell matches only under the
                    // parent's current FACING.
                    BlockPos p = RepairContainerBlock.getRotatedPos(center, rx, ry, rz, facing);
                    if (p.equals(dummyPos)) return true;
                }
            }
        }

        // Side rows: x=-2 and x=2, y=0, z=-1..2
        for (int rx : new int[]{-2, 2}) {
            for (int rz = -1; rz <= 2; rz++) {
                BlockPos p = RepairContainerBlock.getRotatedPos(center, rx, 0, rz, facing);
                if (p.equals(dummyPos)) return true;
            }
        }

        // The centre itself is never reported as a dummy position.
        return false;
    }
}
