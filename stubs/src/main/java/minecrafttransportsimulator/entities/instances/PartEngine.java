// Stand-in for the vehicle mod's engine part (minecrafttransportsimulator.entities.instances): burns its definition's fuel type.
package minecrafttransportsimulator.entities.instances;

import minecrafttransportsimulator.items.components.AItemPart;
import minecrafttransportsimulator.mcinterface.IWrapperNBT;

public class PartEngine extends APart {
    public PartEngine(EntityVehicleF_Physics vehicle, AItemPart item, int slot, IWrapperNBT data) { super(vehicle, item, slot, data); }
}
