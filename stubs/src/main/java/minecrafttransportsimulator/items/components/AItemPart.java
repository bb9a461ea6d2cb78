// Stand-in for the vehicle mod's part item (minecrafttransportsimulator.items.components): builds the part its type names.
package minecrafttransportsimulator.items.components;

import minecrafttransportsimulator.entities.instances.APart;
import minecrafttransportsimulator.entities.instances.EntityVehicleF_Physics;
import minecrafttransportsimulator.entities.instances.PartEngine;
import minecrafttransportsimulator.entities.instances.PartGroundDevice;
import minecrafttransportsimulator.entities.instances.PartGun;
import minecrafttransportsimulator.entities.instances.PartInteractable;
import minecrafttransportsimulator.entities.instances.PartSeat;
import minecrafttransportsimulator.jsondefs.JSONPart;
import minecrafttransportsimulator.jsondefs.JSONSubDefinition;
import minecrafttransportsimulator.mcinterface.IWrapperNBT;

public abstract class AItemPart extends AItemSubTyped<JSONPart> {
    protected AItemPart(JSONPart definition, JSONSubDefinition subDefinition) { super(definition, subDefinition); }

    public APart createPart(EntityVehicleF_Physics vehicle, int slot, IWrapperNBT data) {
        switch (definition.generic.type) {
            case "engine": return new PartEngine(vehicle, this, slot, data);
            case "ground": return new PartGroundDevice(vehicle, this, slot, data);
            case "seat": return new PartSeat(vehicle, this, slot, data);
            case "gun": return new PartGun(vehicle, this, slot, data);
            case "interactable": return new PartInteractable(vehicle, this, slot, data);
            default: throw new IllegalArgumentException("Unknown part type " + definition.generic.type);
        }
    }
}
