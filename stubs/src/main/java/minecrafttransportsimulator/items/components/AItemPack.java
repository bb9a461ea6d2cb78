// Stand-in for the vehicle mod's pack item (minecrafttransportsimulator.items.components): an item from a pack definition.
package minecrafttransportsimulator.items.components;

import minecrafttransportsimulator.jsondefs.AJSONItem;

public abstract class AItemPack<T extends AJSONItem> extends AItemBase {
    public final T definition;

    protected AItemPack(T definition) { this.definition = definition; }
}
