// Stand-in for the vehicle mod's config (minecrafttransportsimulator.systems): fuel types mapped to fluids.
package minecrafttransportsimulator.systems;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigSystem {
    public static Settings settings = new Settings();

    public static class Settings {
        public Fuel fuel = new Fuel();
    }

    public static class Fuel {
        /** Fuel type -> ("mod:fluid" -> power factor). */
        public Map<String, Map<String, Double>> fuels = new LinkedHashMap<>();
    }
}
