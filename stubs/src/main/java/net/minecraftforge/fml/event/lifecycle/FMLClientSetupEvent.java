// Stand-in for Forge 47 (net.minecraftforge.fml.event.lifecycle): client setup, on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent { }
