// Stand-in for the vehicle mod's skinned item (minecrafttransportsimulator.items.components): a pack item for one skin.
package minecrafttransportsimulator.items.components;

import minecrafttransportsimulator.jsondefs.AJSONItem;
import minecrafttransportsimulator.jsondefs.JSONSubDefinition;

public abstract class AItemSubTyped<T extends AJSONItem> extends AItemPack<T> {
    public final JSONSubDefinition subDefinition;

    protected AItemSubTyped(T definition, JSONSubDefinition subDefinition) {
        super(definition);
        this.subDefinition = subDefinition;
    }

    /** The pack's name for the item followed by the skin's name. */
    public String getItemName() {
        return definition.general.name + subDefinition.name;
    }
}
