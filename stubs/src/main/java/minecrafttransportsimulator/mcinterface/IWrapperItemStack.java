// Stand-in for the vehicle mod's item stack wrapper (minecrafttransportsimulator.mcinterface): item, count and data.
package minecrafttransportsimulator.mcinterface;

import minecrafttransportsimulator.items.components.AItemBase;

public interface IWrapperItemStack {
    boolean isEmpty();
    AItemBase getItem();
    int getSize();
    void setSize(int size);
    /** The item's saved data, or null. */
    IWrapperNBT getData();
}
