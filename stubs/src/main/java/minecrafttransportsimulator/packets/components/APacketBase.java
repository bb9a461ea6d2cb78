// Stand-in for the vehicle mod's packet base (minecrafttransportsimulator.packets.components): a message to the other side.
package minecrafttransportsimulator.packets.components;

public abstract class APacketBase {
}
