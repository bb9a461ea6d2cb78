// Stand-in for Minecraft 1.20.1 (net.minecraft.world.item): an item with a count.
package net.minecraft.world.item;

public class ItemStack {
    private final Item item;
    private int count;

    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public Item m_41720_() { return item; }
    @Override public String toString() { return count + " " + item; }
}
