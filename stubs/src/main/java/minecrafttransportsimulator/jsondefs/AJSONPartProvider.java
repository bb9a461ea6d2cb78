// Stand-in for the vehicle mod's part-slot holder (minecrafttransportsimulator.jsondefs): a definition with part slots.
package minecrafttransportsimulator.jsondefs;

import java.util.List;

public abstract class AJSONPartProvider extends AJSONItem {
    public List<JSONPartDefinition> parts;
}
