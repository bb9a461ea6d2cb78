// Stand-in for the vehicle mod's entity wrapper (minecrafttransportsimulator.mcinterface): a game entity seen by the mod.
package minecrafttransportsimulator.mcinterface;

public interface IWrapperEntity {
}
