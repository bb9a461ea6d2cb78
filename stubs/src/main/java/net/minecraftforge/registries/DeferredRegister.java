// Stand-in for Forge 47 (net.minecraftforge.registries): entries registered when their registry event comes.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modid) { this.registry = registry; this.modid = modid; }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) { return new DeferredRegister<>(registry, modid); }

    /**
     * Takes entries even after the registry event has fired, where Forge throws.
     */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = new ResourceLocation(modid, name);
        if (entries.putIfAbsent(id, supplier) != null) throw new IllegalArgumentException("Duplicate registration " + name);
        return new RegistryObject<>(id, registry);
    }

    /**
     * A second call adds a second listener; Forge throws instead.
     */
    public void register(IEventBus bus) { bus.register(new Listener()); }

    public class Listener {
        @SubscribeEvent
        public void onRegister(RegisterEvent event) {
            entries.forEach((id, supplier) -> event.register(registry, id, supplier::get));
        }
    }
}
