// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity): a thing in the level with a position and a box.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

public class Entity {
    private final EntityType<?> type;
    private Level level;
    private double x, y, z;
    private float yRot, xRot;
    public float f_19859_, f_19860_;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public Level m_9236_() { return level; }
    public EntityType<?> m_6095_() { return type; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }

    public AABB m_20191_() {
        double w = type.width / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + type.height, z + w);
    }

    public float m_20192_() { return type.height * 0.85F; }
    /**
     * partialTick is ignored here and below, so current position and rotation are used; Minecraft
     * blends previous and current values.
     */
    public Vec3 m_20299_(float partialTick) { return new Vec3(x, y + m_20192_(), z); }

    /** The unit vector the entity looks along, from its pitch and yaw. */
    public Vec3 m_20252_(float partialTick) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean m_5833_() { return false; }
    public boolean m_6087_() { return false; }
    /**
     * Always null here; Minecraft looks up the entity's scoreboard team.
     */
    public Team m_5647_() { return null; }
    public void m_213846_(Component message) { }

    public void m_8119_() { }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /**
     * Writes only Pos, Rotation and ForgeData; Minecraft also saves motion, UUID, fall distance
     * and more before calling m_7380_.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        ListTag pos = new ListTag();
        for (double d : new double[]{x, y, z}) pos.add(new NumericTag(6, d));
        tag.m_128365_("Pos", pos);
        ListTag rot = new ListTag();
        rot.add(new NumericTag(5, yRot));
        rot.add(new NumericTag(5, xRot));
        tag.m_128365_("Rotation", rot);
        if (persistentData != null && !persistentData.m_128456_()) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    protected void m_7380_(CompoundTag tag) { }
}
