// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.projectile): entity picking along a ray.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    /** The nearest entity in the box, passing the filter, whose box the segment from start to end crosses. */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter, double maxDistSq) {
        double best = maxDistSq;
        EntityHitResult result = null;
        for (Entity e : shooter.m_9236_().m_6249_(shooter, box, filter)) {
            AABB target = e.m_20191_();
            Optional<Vec3> hit = target.m_82390_(start) ? Optional.of(start) : target.m_82371_(start, end);
            if (hit.isPresent()) {
                double d = start.m_82557_(hit.get());
                if (d < best || best == 0) {
                    best = d;
                    result = new EntityHitResult(e, hit.get());
                }
            }
        }
        return result;
    }
}
