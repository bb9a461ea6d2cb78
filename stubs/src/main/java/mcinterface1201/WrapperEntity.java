// Stand-in for the vehicle mod's entity wrapper (mcinterface1201): holds the game entity.
package mcinterface1201;

import minecrafttransportsimulator.mcinterface.IWrapperEntity;
import net.minecraft.world.entity.Entity;

public class WrapperEntity implements IWrapperEntity {
    private final Entity entity;

    protected WrapperEntity(Entity entity) { this.entity = entity; }
}
