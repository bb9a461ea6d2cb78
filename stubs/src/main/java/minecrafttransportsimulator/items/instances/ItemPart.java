// Stand-in for the vehicle mod's part item (minecrafttransportsimulator.items.instances): one skin of a pack part.
package minecrafttransportsimulator.items.instances;

import minecrafttransportsimulator.items.components.AItemPart;
import minecrafttransportsimulator.jsondefs.JSONPart;
import minecrafttransportsimulator.jsondefs.JSONSubDefinition;

public class ItemPart extends AItemPart {
    public ItemPart(JSONPart definition, JSONSubDefinition subDefinition) { super(definition, subDefinition); }
}
