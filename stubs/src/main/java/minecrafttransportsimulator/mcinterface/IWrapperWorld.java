// Stand-in for the vehicle mod's world wrapper (minecrafttransportsimulator.mcinterface): the level seen by the mod.
package minecrafttransportsimulator.mcinterface;

public interface IWrapperWorld {
}
