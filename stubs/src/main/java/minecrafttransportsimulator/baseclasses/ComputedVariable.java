// Stand-in for the vehicle mod's entity variable (minecrafttransportsimulator.baseclasses): a value, active when above 0.
package minecrafttransportsimulator.baseclasses;

public class ComputedVariable {
    private double currentValue;
    public boolean isActive;

    public double getValue() { return currentValue; }

    /** The flag would send the change to clients; the stand-in has one side only. */
    public void setTo(double value, boolean sendPacket) {
        currentValue = value;
        isActive = value > 0;
    }
}
