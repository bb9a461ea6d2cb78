// Stand-in for the vehicle mod's interface registry (minecrafttransportsimulator.mcinterface): the game-side services.
package minecrafttransportsimulator.mcinterface;

import mcinterface1201.InterfaceCore;
import mcinterface1201.InterfacePacket;

public class InterfaceManager {
    public static final InterfaceCore coreInterface = new InterfaceCore();
    public static final InterfacePacket packetInterface = new InterfacePacket();
}
