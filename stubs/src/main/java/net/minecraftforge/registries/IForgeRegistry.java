// Stand-in for Forge 47 (net.minecraftforge.registries): a registry of ids to values.
package net.minecraftforge.registries;

import java.util.Collection;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceLocation getRegistryName();

    ResourceLocation getKey(V value);

    V getValue(ResourceLocation id);

    Collection<V> getValues();
}
