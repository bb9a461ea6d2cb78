// Stand-in for the vehicle mod's item stack wrapper (mcinterface1201): an item of the mod, a count and its data.
package mcinterface1201;

import minecrafttransportsimulator.items.components.AItemBase;
import minecrafttransportsimulator.mcinterface.IWrapperItemStack;
import minecrafttransportsimulator.mcinterface.IWrapperNBT;

public class WrapperItemStack implements IWrapperItemStack {
    private final AItemBase item;
    private int size;
    private final IWrapperNBT data;

    public WrapperItemStack(AItemBase item, int size, IWrapperNBT data) {
        this.item = item;
        this.size = size;
        this.data = data;
    }

    @Override public boolean isEmpty() { return item == null || size <= 0; }
    @Override public AItemBase getItem() { return item; }
    @Override public int getSize() { return size; }
    @Override public void setSize(int size) { this.size = size; }
    @Override public IWrapperNBT getData() { return data; }
}
