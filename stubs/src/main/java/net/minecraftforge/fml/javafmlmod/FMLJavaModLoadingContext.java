// Stand-in for Forge 47 (net.minecraftforge.fml.javafmlmod): the loading mod's own event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final IEventBus modEventBus = new EventBus();

    /** The loader makes a new context before it constructs a mod. */
    public static FMLJavaModLoadingContext begin() { return current = new FMLJavaModLoadingContext(); }

    public static FMLJavaModLoadingContext get() { return current; }

    public IEventBus getModEventBus() { return modEventBus; }
}
