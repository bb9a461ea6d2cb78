/*
 * Defines the main block of a multi-block repair container that claims a fixed footprint around
 * itself, turned to one of four horizontal facings. When placed with level.f_46443_ false, it
 * fills cells of that footprint with dummy blocks, and when replaced by another block, it clears
 * them again. RepairContainerDummyBlock.isDummyPosition walks the same footprint to find its
 * parent. FACING picks both a precomputed shape and the rotation applied by getRotatedPos, so the
 * shapes, the three footprint loops and that lookup must change together. It also creates a
 * RepairContainerBlockEntity and forwards ticks to its static tick method.
 */
package com.brinovio.block;

import com.brinovio.block.entity.RepairContainerBlockEntity;
import com.brinovio.registry.ModBlockEntities;
import com.brinovio.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class RepairContainerBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    // Shapes relative to the main block: the main body plus a low side ledge.
    private static final VoxelShape SHAPE_NORTH = Shapes.m_83110_(
            Shapes.m_83048_(-0.9375, 0.0, -1.0, 1.9375, 3.0, 2.8125),
            Shapes.m_83048_(-1.5, 0.0, -1.0625, -0.9375, 1.0, 2.0));

    // SOUTH (180° from NORTH)
    private static final VoxelShape SHAPE_SOUTH = Shapes.m_83110_(
            Shapes.m_83048_(-0.9375, 0.0, -1.8125, 1.9375, 3.0, 2.0),
            Shapes.m_83048_(1.9375, 0.0, -1.0, 2.5, 1.0, 2.0625));

    // EAST (NORTH turned a quarter turn)
    private static final VoxelShape SHAPE_EAST = Shapes.m_83110_(
            Shapes.m_83048_(-1.8125, 0.0, -0.9375, 2.0, 3.0, 1.9375),
            Shapes.m_83048_(-1.0, 0.0, -1.5, 2.0625, 1.0, -0.9375));

    // WEST (NORTH turned the opposite quarter turn)
    private static final VoxelShape SHAPE_WEST = Shapes.m_83110_(
            Shapes.m_83048_(-1.0, 0.0, -0.9375, 2.8125, 3.0, 1.9375),
            Shapes.m_83048_(-1.0625, 0.0, 1.9375, 2.0, 1.0, 2.5));

    public RepairContainerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every state starts at FACING NORTH, which selects SHAPE_NORTH and the unrotated offsets
        // until placement stores another facing.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // Shapes are in block units from the main block's origin and reach past it: y 0 to 3 spans
        // the three dummy layers ry=0..2. SOUTH, EAST and WEST repeat NORTH's box sizes with axes
        // swapped or negated, so an edit to one must be carried to all four by hand.
        Direction facing = state.m_61143_(FACING);
        return switch (facing) {
            case SOUTH -> SHAPE_SOUTH;
            case EAST  -> SHAPE_EAST;
            case WEST  -> SHAPE_WEST;
            default    -> SHAPE_NORTH;
        };
    }

    // Empty occlusion shape
    @Override
    public VoxelShape m_7952_(BlockState state, BlockGetter world, BlockPos pos) {
        return Shapes.m_83040_();
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RepairContainerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                   BlockEntityType<T> type) {
        // The lambda adapts the ticker signature to the static RepairContainerBlockEntity.tick by
        // casting the entity to that class.
        return m_152132_(type, ModBlockEntities.REPAIR_CONTAINER_BLOCK_ENTITY.get(),
                (tickLevel, tickPos, tickState, tickEntity) ->
                        RepairContainerBlockEntity.tick(tickLevel, tickPos, tickState, (RepairContainerBlockEntity) tickEntity));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The stored facing is m_122424_ applied to the context's m_8125_ direction, not that
        // direction itself; it later sets both the shape and the rotation of every dummy offset.
        return this.m_49966_()
                .m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    /**
     * Rotate a local offset (rx, ry, rz) from the center by the given facing into world coordinates.
     */
    public static BlockPos getRotatedPos(BlockPos center, int rx, int ry, int rz, Direction facing) {
        // Turns the offset in quarter turns and leaves ry unchanged. For example, rx=1, rz=2 maps
        // to (1,2) for NORTH, (-1,-2) for SOUTH, (-2,1) for EAST and (2,-1) for WEST, as the shapes
        // turn.
        return switch (facing) {
            case SOUTH -> center.m_7918_(-rx, ry, -rz);
            case EAST  -> center.m_7918_(-rz, ry, rx);
            case WEST  -> center.m_7918_(rz, ry, -rx);
            default    -> center.m_7918_(rx, ry, rz);
        };
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);

        // Dummies are placed only when level.f_46443_ is false, using the facing stored in the
        // placed state.
        if (!level.f_46443_) {
            Direction facing = state.m_61143_(FACING);
            placeDummies(level, pos, facing);
        }
    }

    /**
     * Covers 3*3*4 - 1 = 35 body cells plus 2*4 = 8 side-row cells, 43 in all. A cell is filled
     * only if its current state passes m_60795_, so blocks already there stay and the footprint
     * can end up partial.
     */
    private void placeDummies(Level level, BlockPos pos, Direction facing) {
        // Main body: 3 wide (x=-1..1), 3 tall (y=0..2), 4 deep (z=-1..2)
        for (int rx = -1; rx <= 1; rx++) {
            for (int ry = 0; ry <= 2; ry++) {
                for (int rz = -1; rz <= 2; rz++) {
                    if (rx == 0 && ry == 0 && rz == 0) continue; // main block position
                    // For example, facing EAST maps rx=1, ry=2, rz=-1 to center plus (1, 2, 1).
                    BlockPos p = getRotatedPos(pos, rx, ry, rz, facing);
                    if (level.m_8055_(p).m_60795_()) {
                        level.m_7731_(p, ModBlocks.REPAIR_CONTAINER_DUMMY.get().m_49966_(), 3);
                    }
                }
            }
        }

        // Side rows: x=-2 and x=2, y=0, z=-1..2
        for (int rx : new int[]{-2, 2}) {
            // Side rows sit only at ry=0, matching the one-block-tall ledge in the shapes.
            for (int rz = -1; rz <= 2; rz++) {
                BlockPos p = getRotatedPos(pos, rx, 0, rz, facing);
                if (level.m_8055_(p).m_60795_()) {
                    level.m_7731_(p, ModBlocks.REPAIR_CONTAINER_DUMMY.get().m_49966_(), 3);
                }
            }
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // The dummy cleanup and the super call both sit inside this check, so nothing here runs
        // when state.m_60713_ accepts the new state's block.
        if (!state.m_60713_(newState.m_60734_())) {
            if (!level.f_46443_) {
                Direction facing = state.m_61143_(FACING);
                // The footprint is rotated by the old state's FACING, so this walks the cells
                // placeDummies filled as long as the facing was not changed in between.
                removeDummies(level, pos, facing);
            }
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }

    /**
     * Visits the same 43 offsets as placeDummies but clears only cells holding
     * REPAIR_CONTAINER_DUMMY, setting them to the default state of Blocks.f_50016_. Other blocks
     * there, including any that kept a dummy from being placed, are left untouched.
     */
    private void removeDummies(Level level, BlockPos pos, Direction facing) {
        // Main body: 3 wide (x=-1..1), 3 tall (y=0..2), 4 deep (z=-1..2)
        for (int rx = -1; rx <= 1; rx++) {
            for (int ry = 0; ry <= 2; ry++) {
                for (int rz = -1; rz <= 2; rz++) {
                    if (rx == 0 && ry == 0 && rz == 0) continue;
                    BlockPos p = getRotatedPos(pos, rx, ry, rz, facing);
                    if (level.m_8055_(p).m_60713_(ModBlocks.REPAIR_CONTAINER_DUMMY.get())) {
                        level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }
        }

        // Side rows: x=-2 and x=2, y=0, z=-1..2
        for (int rx : new int[]{-2, 2}) {
            for (int rz = -1; rz <= 2; rz++) {
                BlockPos p = getRotatedPos(pos, rx, 0, rz, facing);
                if (level.m_8055_(p).m_60713_(ModBlocks.REPAIR_CONTAINER_DUMMY.get())) {
                    level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
    }
}
