// Stand-in for the vehicle mod's interactable part (minecrafttransportsimulator.entities.instances): a crate with an inventory.
package minecrafttransportsimulator.entities.instances;

import minecrafttransportsimulator.items.components.AItemPart;
import minecrafttransportsimulator.mcinterface.IWrapperNBT;

public class PartInteractable extends APart {
    /** Null when the definition gives no inventory. */
    public final EntityInventoryContainer inventory;

    public PartInteractable(EntityVehicleF_Physics vehicle, AItemPart item, int slot, IWrapperNBT data) {
        super(vehicle, item, slot, data);
        int units = definition.interactable != null ? definition.interactable.inventoryUnits : 0;
        inventory = units > 0 ? new EntityInventoryContainer(units * 9) : null;
    }
}
