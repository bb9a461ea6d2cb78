// Stand-in for the vehicle mod's player wrapper (minecrafttransportsimulator.mcinterface): a player seen by the mod.
package minecrafttransportsimulator.mcinterface;

public interface IWrapperPlayer extends IWrapperEntity {
}
