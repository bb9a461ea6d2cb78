// Stand-in for the vehicle mod's fluid tank (minecrafttransportsimulator.entities.instances): one fluid up to a max level.
package minecrafttransportsimulator.entities.instances;

import minecrafttransportsimulator.mcinterface.IWrapperNBT;

public class EntityFluidTank {
    private final double maxLevel;
    private String fluid = "", fluidMod = "";
    private double fluidLevel;

    public EntityFluidTank(double maxLevel, IWrapperNBT data) {
        this.maxLevel = maxLevel;
        if (data != null) {
            fluid = data.getString("fluid");
            fluidMod = data.getString("fluidMod");
            fluidLevel = Math.min(maxLevel, data.getDouble("fluidLevel"));
        }
    }

    /** "" when empty. */
    public String getFluid() { return fluid; }
    public String getFluidMod() { return fluidMod; }
    public double getFluidLevel() { return fluidLevel; }
    public double getMaxLevel() { return maxLevel; }

    /** Adds up to amount of the fluid if the tank is empty or holds it; returns what fits. */
    public double fill(String fluid, String mod, double amount, boolean doFill) {
        if (!this.fluid.isEmpty() && !(this.fluid.equals(fluid) && this.fluidMod.equals(mod))) return 0;
        double filled = Math.max(0, Math.min(amount, maxLevel - fluidLevel));
        if (doFill && filled > 0) {
            this.fluid = fluid;
            this.fluidMod = mod;
            fluidLevel += filled;
        }
        return filled;
    }

    /** Takes up to amount out; an emptied tank forgets its fluid. Returns what was taken. */
    public double drain(double amount, boolean doDrain) {
        double drained = Math.max(0, Math.min(amount, fluidLevel));
        if (doDrain) {
            fluidLevel -= drained;
            if (fluidLevel <= 0) {
                fluidLevel = 0;
                fluid = fluidMod = "";
            }
        }
        return drained;
    }

    public void save(IWrapperNBT data) {
        data.setString("fluid", fluid);
        data.setString("fluidMod", fluidMod);
        data.setDouble("fluidLevel", fluidLevel);
    }
}
