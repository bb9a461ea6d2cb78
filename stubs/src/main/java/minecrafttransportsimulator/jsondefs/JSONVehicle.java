// Stand-in for the vehicle mod's vehicle definition (minecrafttransportsimulator.jsondefs): slots plus fuel tank size.
package minecrafttransportsimulator.jsondefs;

public class JSONVehicle extends AJSONPartProvider {
    public Motorized motorized;

    public static class Motorized {
        public double fuelCapacity;
    }
}
