// Stand-in for the vehicle mod's part slot (minecrafttransportsimulator.jsondefs): place, accepted types, default part.
package minecrafttransportsimulator.jsondefs;

import java.util.List;
import java.util.Map;

import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.baseclasses.RotationMatrix;

public class JSONPartDefinition {
    public Point3D pos;
    public RotationMatrix rot;
    public Point3D partScale;
    /** Part types this slot accepts (a part's generic.type). */
    public List<String> types;
    /** "pack:system". */
    public String defaultPart;
    /** Condition -> "pack:system"; used when defaultPart is absent. */
    public Map<String, String> conditionalDefaultParts;
}
