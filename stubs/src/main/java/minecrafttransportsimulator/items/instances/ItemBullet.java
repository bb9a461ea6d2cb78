// Stand-in for the vehicle mod's bullet item (minecrafttransportsimulator.items.instances): one skin of a pack bullet.
package minecrafttransportsimulator.items.instances;

import minecrafttransportsimulator.items.components.AItemSubTyped;
import minecrafttransportsimulator.jsondefs.JSONBullet;
import minecrafttransportsimulator.jsondefs.JSONSubDefinition;

public class ItemBullet extends AItemSubTyped<JSONBullet> {
    public ItemBullet(JSONBullet definition, JSONSubDefinition subDefinition) { super(definition, subDefinition); }
}
