// Stand-in for the vehicle mod's world wrapper (mcinterface1201): one wrapper per level; spawns the mod's entities.
package mcinterface1201;

import java.util.Map;
import java.util.WeakHashMap;

import minecrafttransportsimulator.entities.components.AEntityB_Existing;
import minecrafttransportsimulator.mcinterface.IWrapperWorld;
import net.minecraft.world.level.Level;

public class WrapperWorld implements IWrapperWorld {
    private static final Map<Level, WrapperWorld> wrappers = new WeakHashMap<>();
    private final Level world;

    private WrapperWorld(Level world) { this.world = world; }

    public static WrapperWorld getWrapperFor(Level world) {
        return world == null ? null : wrappers.computeIfAbsent(world, WrapperWorld::new);
    }

    /** Adds the entity to the level inside a new builder placed at the entity's position and yaw. */
    public void spawnEntity(AEntityB_Existing entity) {
        BuilderEntityExisting builder = new BuilderEntityExisting(world, entity);
        builder.m_7678_(entity.position.x, entity.position.y, entity.position.z, (float) entity.orientation.angles.y, 0);
        world.m_7967_(builder);
    }
}
