// Stand-in for the vehicle mod's packet interface (mcinterface1201): client-bound packets, kept in sending order.
package mcinterface1201;

import java.util.ArrayList;
import java.util.List;

import minecrafttransportsimulator.packets.components.APacketBase;

public class InterfacePacket {
    /** Host and client are one here and share the entities, so a packet is recorded rather than applied twice. */
    public final List<APacketBase> sentToClients = new ArrayList<>();

    public void sendToAllClients(APacketBase packet) { sentToClients.add(packet); }
}
