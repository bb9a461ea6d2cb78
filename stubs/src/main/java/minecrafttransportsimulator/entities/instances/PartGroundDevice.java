// Stand-in for the vehicle mod's wheel part (minecrafttransportsimulator.entities.instances): a ground device that can go flat.
package minecrafttransportsimulator.entities.instances;

import minecrafttransportsimulator.baseclasses.ComputedVariable;
import minecrafttransportsimulator.items.components.AItemPart;
import minecrafttransportsimulator.mcinterface.IWrapperNBT;

public class PartGroundDevice extends APart {
    public final ComputedVariable flatVar = new ComputedVariable();

    public PartGroundDevice(EntityVehicleF_Physics vehicle, AItemPart item, int slot, IWrapperNBT data) { super(vehicle, item, slot, data); }

    public void setFlatState(boolean flat) { flatVar.setTo(flat ? 1 : 0, false); }
}
