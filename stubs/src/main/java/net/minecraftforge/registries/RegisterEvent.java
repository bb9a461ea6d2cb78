// Stand-in for Forge 47 (net.minecraftforge.registries): one registry is open for registration, on the mod bus.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) { this.registry = registry; }

    @SuppressWarnings("unchecked")
    public <T> void register(IForgeRegistry<T> target, ResourceLocation id, Supplier<T> value) {
        if (target == registry) ((ForgeRegistry<T>) target).register(id, value.get());
    }
}
