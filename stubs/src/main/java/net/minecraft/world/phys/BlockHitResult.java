// Stand-in for Minecraft 1.20.1 (net.minecraft.world.phys): a ray's hit on a block, or a miss.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final BlockPos pos;
    private final Direction side;
    private final boolean miss;

    public BlockHitResult(Vec3 location, Direction side, BlockPos pos, boolean inside) { this(location, side, pos, inside, false); }

    private BlockHitResult(Vec3 location, Direction side, BlockPos pos, boolean inside, boolean miss) {
        super(location);
        this.pos = pos; this.side = side; this.miss = miss;
    }

    public static BlockHitResult m_82426_(Vec3 location, Direction side, BlockPos pos) { return new BlockHitResult(location, side, pos, false, true); }

    public BlockPos m_82425_() { return pos; }
    public Direction m_82434_() { return side; }
    @Override public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
