// Stand-in for the vehicle mod's skin entry (minecrafttransportsimulator.jsondefs): one variant of a pack item.
package minecrafttransportsimulator.jsondefs;

public class JSONSubDefinition {
    public String subName = "";
    /** Appended to the item's general name. */
    public String name = "";
    public boolean useVehicleTexture;
}
