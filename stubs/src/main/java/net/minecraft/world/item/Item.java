// Stand-in for Minecraft 1.20.1 (net.minecraft.world.item): an item kind.
package net.minecraft.world.item;

import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    public Item(Properties properties) { }

    /**
     * Full ID here; Minecraft prints path only.
     */
    @Override public String toString() {
        var id = ForgeRegistries.ITEMS.getKey(this);
        return id != null ? id.toString() : getClass().getSimpleName();
    }

    public static class Properties { }
}
