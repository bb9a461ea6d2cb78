// Stand-in for the vehicle mod's core interface (mcinterface1201): makes new NBT wrappers.
package mcinterface1201;

import minecrafttransportsimulator.mcinterface.IWrapperNBT;

public class InterfaceCore {
    public IWrapperNBT getNewNBTWrapper() { return new WrapperNBT(); }
}
