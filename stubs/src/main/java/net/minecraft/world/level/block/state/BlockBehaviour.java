// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.block.state): the overridable behaviour of a block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return properties.air ? Shapes.m_83040_() : Shapes.m_83144_();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return properties.collides ? m_5940_(state, level, pos, ctx) : Shapes.m_83040_();
    }

    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) { return m_5940_(state, level, pos, CollisionContext.m_82749_()); }

    public RenderShape m_7514_(BlockState state) { return properties.air ? RenderShape.INVISIBLE : RenderShape.MODEL; }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** Called on every state change at the position; a block with a block entity drops it when the block changes. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (this instanceof EntityBlock && !state.m_60713_(newState.m_60734_())) level.m_46747_(pos);
    }

    public static class Properties {
        boolean air, collides = true, occludes = true;

        public static Properties m_284310_() { return new Properties(); }

        /**
         * Copies only the air, collision and occlusion flags; Minecraft's copy also carries
         * strength, sound, map colour and the rest.
         */
        public static Properties m_60926_(BlockBehaviour copied) {
            Properties p = new Properties();
            p.air = copied.properties.air;
            p.collides = copied.properties.collides;
            p.occludes = copied.properties.occludes;
            return p;
        }

        public Properties m_60955_() { occludes = false; return this; }
        /**
         * Also turns off collision here; Minecraft's air() only marks the block as air, and
         * collision is switched off by noCollission().
         */
        public Properties air() { air = true; collides = false; return this; }
    }
}
