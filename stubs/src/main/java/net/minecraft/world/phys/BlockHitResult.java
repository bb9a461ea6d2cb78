// Stand-in for Minecraft 1.20.1 (net.minecraft.world.phys): a ray's hit on a block, or a miss at the ray's end.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final BlockPos pos;

    public BlockHitResult(Vec3 location, Direction side, BlockPos pos, boolean inside) {
        super(location);
        this.pos = pos;
    }

    public static BlockHitResult m_82426_(Vec3 location, Direction side, BlockPos pos) { return new BlockHitResult(location, side, pos, false); }

    public BlockPos m_82425_() { return pos; }
}
