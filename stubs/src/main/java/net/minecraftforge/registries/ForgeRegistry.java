// Stand-in for Forge 47's registry implementation: ids and values both ways.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    ForgeRegistry(ResourceLocation name) { this.name = name; }

    void register(ResourceLocation id, V value) {
        // A repeated id silently replaces the old value; Forge refuses to overwrite an existing
        // entry.
        V old = byId.put(id, value);
        if (old != null) byValue.remove(old);
        byValue.put(value, id);
    }

    /** Forgets every entry, as a new game start does. */
    public void clear() { byId.clear(); byValue.clear(); }

    @Override public ResourceLocation getRegistryName() { return name; }
    @Override public ResourceLocation getKey(V value) { return byValue.get(value); }
    @Override public V getValue(ResourceLocation id) { return byId.get(id); }
    @Override public Collection<V> getValues() { return byId.values(); }
}
