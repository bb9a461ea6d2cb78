// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level): a block ray's ends and what it stops at.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    public enum Block { COLLIDER, OUTLINE }
    public enum Fluid { NONE, SOURCE_ONLY, ANY }

    final Vec3 from, to;
    final Block block;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from; this.to = to; this.block = block;
    }
}
