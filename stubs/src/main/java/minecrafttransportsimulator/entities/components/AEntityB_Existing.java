// Stand-in for the vehicle mod's placed entity (minecrafttransportsimulator.entities.components): world, place, motion, turn.
package minecrafttransportsimulator.entities.components;

import java.util.UUID;

import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.baseclasses.RotationMatrix;
import minecrafttransportsimulator.mcinterface.IWrapperNBT;
import minecrafttransportsimulator.mcinterface.IWrapperWorld;

public abstract class AEntityB_Existing {
    public final IWrapperWorld world;
    /**
     * A fresh random id in this stub; the mod's entities restore the id saved in their data.
     */
    public final String uniqueUUID = UUID.randomUUID().toString();
    public final Point3D position = new Point3D(), prevPosition = new Point3D(), motion = new Point3D(), prevMotion = new Point3D();
    public final RotationMatrix orientation = new RotationMatrix(), prevOrientation = new RotationMatrix();

    protected AEntityB_Existing(IWrapperWorld world) { this.world = world; }

    /** One game tick. */
    public void update() {
        prevPosition.set(position);
        prevMotion.set(motion);
        prevOrientation.set(orientation);
    }

    public abstract void save(IWrapperNBT data);
}
