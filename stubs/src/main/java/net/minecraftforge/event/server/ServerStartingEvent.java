// Stand-in for Forge 47 (net.minecraftforge.event.server): the server is starting, on the Forge bus.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStartingEvent extends Event { }
