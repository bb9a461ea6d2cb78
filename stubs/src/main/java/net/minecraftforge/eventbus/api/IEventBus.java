// Stand-in for Forge 47 (net.minecraftforge.eventbus.api): an event bus.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, an object its instance ones. */
    void register(Object target);

    /** Returns true when the event was canceled. */
    boolean post(Event event);
}
