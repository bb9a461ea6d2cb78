// Stand-in for the vehicle mod's pack item definition (minecrafttransportsimulator.jsondefs): ids, general section, skins.
package minecrafttransportsimulator.jsondefs;

import java.util.List;

public abstract class AJSONItem {
    /** Set by the pack parser from the pack file. */
    public String packID;
    public String systemName;
    public General general;
    public List<JSONSubDefinition> definitions;

    public static class General {
        public String name;
        public double health;
    }

    public String getModelLocation(JSONSubDefinition subDefinition) {
        return "/assets/" + packID + "/objmodels/" + systemName + ".obj";
    }

    public String getTextureLocation(JSONSubDefinition subDefinition, int index) {
        return "/assets/" + packID + "/textures/" + systemName + subDefinition.subName + ".png";
    }
}
