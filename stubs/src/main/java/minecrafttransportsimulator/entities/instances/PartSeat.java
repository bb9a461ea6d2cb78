// Stand-in for the vehicle mod's seat part (minecrafttransportsimulator.entities.instances): holds at most one rider.
package minecrafttransportsimulator.entities.instances;

import minecrafttransportsimulator.items.components.AItemPart;
import minecrafttransportsimulator.mcinterface.IWrapperEntity;
import minecrafttransportsimulator.mcinterface.IWrapperNBT;

public class PartSeat extends APart {
    public IWrapperEntity rider;

    public PartSeat(EntityVehicleF_Physics vehicle, AItemPart item, int slot, IWrapperNBT data) { super(vehicle, item, slot, data); }

    /** Seats the entity (null empties the seat); false if someone else already sits here. */
    public boolean setRider(IWrapperEntity newRider, boolean facesForwards) {
        if (newRider != null && rider != null && rider != newRider) return false;
        rider = newRider;
        return true;
    }
}
