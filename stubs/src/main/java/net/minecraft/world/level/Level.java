// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level): a level holding blocks, block entities and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public class Level implements BlockGetter {
    public final boolean f_46443_;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    public Level(boolean clientSide) { this.f_46443_ = clientSide; }

    public long m_46467_() { return gameTime; }
    /** One game tick passes. */
    public void advanceTime() { gameTime++; }

    @Override public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s != null ? s : Blocks.f_50016_.m_49966_();
    }

    @Override public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    public Map<BlockPos, BlockEntity> blockEntities() { return blockEntities; }
    public Map<BlockPos, BlockState> blocks() { return blocks; }

    /**
     * Flags are ignored and neither neighbour updates nor the new state's onPlace run here, unlike
     * Minecraft, where flag 1 notifies neighbours and onPlace is called.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (old.equals(state)) return false;
        if (state.m_60795_()) blocks.remove(key); else blocks.put(key, state);
        if (!f_46443_) old.m_60734_().m_6810_(old, this, key, state, false);
        if (state.m_60734_() instanceof EntityBlock eb) {
            BlockEntity be = blockEntities.get(key);
            if (be == null) {
                be = eb.m_142194_(key, state);
                if (be != null) m_151523_(be);
            } else {
                be.m_155250_(state);
            }
        }
        return true;
    }

    /** Adds a block entity at its own position and calls its onLoad. */
    public void m_151523_(BlockEntity be) {
        BlockEntity old = blockEntities.put(be.m_58899_(), be);
        if (old != null && old != be) old.m_7651_();
        be.m_142339_(this);
        be.onLoad();
    }

    public void m_46747_(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.m_7651_();
    }

    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop) Block.m_49950_(state, this, pos);
        // This leaves plain air and fires no break sound or particles, while Minecraft puts the
        // fluid's own block back and plays the break event.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public boolean m_7967_(Entity entity) { return entities.add(entity); }

    public List<Entity> entities() { return entities; }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities()) {
            if (e != except && e.m_20191_().m_82381_(box) && filter.test(e)) found.add(e);
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity e : m_6249_(null, box, type::isInstance)) found.add(type.cast(e));
        return found;
    }

    /** Walks the ray in small steps and returns the nearest hit on the shape of the first block crossed. */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.from, to = ctx.to;
        int steps = Math.max(1, (int) Math.ceil(from.m_82554_(to) / 0.05));
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.m_82549_(to.m_82546_(from).m_82490_((double) i / steps));
            BlockPos pos = BlockPos.m_274561_(p.f_82479_, p.f_82480_, p.f_82481_);
            if (pos.equals(last)) continue;
            last = pos;
            BlockState state = m_8055_(pos);
            if (state.m_60795_()) continue;
            var shape = ctx.block == ClipContext.Block.OUTLINE ? state.m_60651_(this, pos, CollisionContext.m_82749_()) : state.m_60812_(this, pos);
            Vec3 nearest = null;
            for (AABB box : shape.m_83216_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).m_83299_()) {
                Optional<Vec3> hit = box.m_82371_(from, to);
                if (hit.isPresent() && (nearest == null || from.m_82557_(hit.get()) < from.m_82557_(nearest))) nearest = hit.get();
            }
            // The side is always UP here, where Minecraft reports the face that was struck, and
            // fluids named in the context are never looked at.
            if (nearest != null) return new BlockHitResult(nearest, Direction.UP, pos, false);
        }
        return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }
}
