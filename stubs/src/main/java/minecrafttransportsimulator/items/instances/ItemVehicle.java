// Stand-in for the vehicle mod's vehicle item (minecrafttransportsimulator.items.instances): one skin of a pack vehicle.
package minecrafttransportsimulator.items.instances;

import minecrafttransportsimulator.items.components.AItemSubTyped;
import minecrafttransportsimulator.jsondefs.JSONSubDefinition;
import minecrafttransportsimulator.jsondefs.JSONVehicle;
import minecrafttransportsimulator.mcinterface.IWrapperNBT;

public class ItemVehicle extends AItemSubTyped<JSONVehicle> {
    public ItemVehicle(JSONVehicle definition, JSONSubDefinition subDefinition) { super(definition, subDefinition); }

    /** Clears the hull damage kept in the item's data. */
    public void repair(IWrapperNBT data) {
        data.setDouble("damage", 0);
    }
}
