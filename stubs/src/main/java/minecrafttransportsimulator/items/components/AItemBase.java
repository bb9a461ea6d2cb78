// Stand-in for the vehicle mod's item base (minecrafttransportsimulator.items.components): makes stacks of itself.
package minecrafttransportsimulator.items.components;

import mcinterface1201.WrapperItemStack;
import minecrafttransportsimulator.mcinterface.IWrapperItemStack;
import minecrafttransportsimulator.mcinterface.IWrapperNBT;

public abstract class AItemBase {
    /** A stack of one of this item carrying the given data (may be null). */
    public IWrapperItemStack getNewStack(IWrapperNBT data) {
        return new WrapperItemStack(this, 1, data);
    }
}
