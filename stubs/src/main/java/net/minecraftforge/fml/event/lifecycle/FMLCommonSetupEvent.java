// Stand-in for Forge 47 (net.minecraftforge.fml.event.lifecycle): common setup, on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent { }
