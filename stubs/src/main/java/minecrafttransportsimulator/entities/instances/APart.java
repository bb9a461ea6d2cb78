// Stand-in for the vehicle mod's part (minecrafttransportsimulator.entities.instances): a pack part in a vehicle's slot.
package minecrafttransportsimulator.entities.instances;

import minecrafttransportsimulator.entities.components.AEntityD_Definable;
import minecrafttransportsimulator.items.components.AItemPart;
import minecrafttransportsimulator.jsondefs.JSONPart;
import minecrafttransportsimulator.mcinterface.IWrapperNBT;

public abstract class APart extends AEntityD_Definable<JSONPart> {
    public final EntityVehicleF_Physics vehicle;
    public final int placementSlot;

    protected APart(EntityVehicleF_Physics vehicle, AItemPart item, int placementSlot, IWrapperNBT data) {
        super(vehicle.world, item, data);
        this.vehicle = vehicle;
        this.placementSlot = placementSlot;
    }

    @Override public void save(IWrapperNBT data) {
        super.save(data);
        data.setInteger("slot", placementSlot);
    }
}
