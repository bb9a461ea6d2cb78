// Stand-in for the vehicle mod's part definition (minecrafttransportsimulator.jsondefs): type and per-type sections.
package minecrafttransportsimulator.jsondefs;

public class JSONPart extends AJSONPartProvider {
    public Generic generic;
    public Engine engine;
    public Gun gun;
    public Interactable interactable;

    public enum InteractableComponentType { CRATE }

    public static class Generic {
        /** engine, ground, seat, gun or interactable. */
        public String type;
    }

    public static class Engine {
        public String fuelType;
    }

    public static class Gun {
        public int capacity;
        public float diameter, minCaseLength, maxCaseLength;
        /** Ticks a reload takes. */
        public int reloadTime;
    }

    public static class Interactable {
        public InteractableComponentType interactionType;
        public boolean feedsVehicles;
        /** Rows of 9 inventory slots. */
        public int inventoryUnits;
    }
}
