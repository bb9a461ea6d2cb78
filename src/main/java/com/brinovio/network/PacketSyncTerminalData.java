/*
 * Carries a terminal's full state (team, category, spawn point and yaw, and the vehicle stock
 * list) from server to client, where GUIBrinoVio.handleSync consumes it on the client thread. A
 * message is built either from explicit values or straight from a TerminalBlockEntity. encode and
 * decode must read and write fields in exactly the same order, including the presence flags for
 * optional values.
 */
package com.brinovio.network;

import com.brinovio.block.entity.TerminalBlockEntity;
import com.brinovio.client.gui.GUIBrinoVio;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class PacketSyncTerminalData {
    public final BlockPos pos;
    public final String team;
    public final String category;
    public final BlockPos spawnPos;
    public final float spawnYaw;
    public final List<TerminalBlockEntity.VehicleStock> vehicles;
    public final boolean openGui;

    public PacketSyncTerminalData(BlockPos pos, String team, String category, BlockPos spawnPos, float spawnYaw, List<TerminalBlockEntity.VehicleStock> vehicles, boolean openGui) {
        this.pos = pos;
        this.team = team;
        this.category = category;
        this.spawnPos = spawnPos;
        this.spawnYaw = spawnYaw;
        this.vehicles = vehicles;
        this.openGui = openGui;
    }

    /**
     * The list itself is copied, so later additions or removals on the block entity do not change
     * this message, but the VehicleStock objects are the same ones the block entity holds.
     */
    public PacketSyncTerminalData(TerminalBlockEntity tbe, boolean openGui) {
        this.pos = tbe.m_58899_();
        this.team = tbe.getTeam();
        this.category = tbe.getCategory();
        this.spawnPos = tbe.getSpawnPos();
        this.spawnYaw = tbe.getSpawnYaw();
        this.vehicles = new ArrayList<>(tbe.getVehicles());
        this.openGui = openGui;
    }

    public static void encode(PacketSyncTerminalData msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130070_(msg.team);
        buf.m_130070_(msg.category);
        
        // A presence flag comes first because spawnPos may be null; the yaw is sent only with a
        // position, so a missing spawn point decodes with yaw 0.
        buf.writeBoolean(msg.spawnPos != null);
        if (msg.spawnPos != null) {
            buf.m_130064_(msg.spawnPos);
            buf.writeFloat(msg.spawnYaw);
        }
        
        // Each vehicle is written as registry name, sub name, four ints (current stock, max stock,
        // remaining cooldown, cooldown duration), then a flag and the optional NBT string.
        buf.writeInt(msg.vehicles.size());
        for (TerminalBlockEntity.VehicleStock vs : msg.vehicles) {
            buf.m_130070_(vs.registryName);
            buf.m_130070_(vs.subName);
            buf.writeInt(vs.currentStock);
            buf.writeInt(vs.maxStock);
            buf.writeInt(vs.cooldownTicks);
            buf.writeInt(vs.cooldownDurationTicks);
            
            buf.writeBoolean(vs.nbtString != null);
            if (vs.nbtString != null) {
                buf.m_130070_(vs.nbtString);
            }
        }
        buf.writeBoolean(msg.openGui);
    }

    public static PacketSyncTerminalData decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        String team = buf.m_130277_();
        String category = buf.m_130277_();
        BlockPos spawnPos = null;
        float spawnYaw = 0;
        
        if (buf.readBoolean()) {
            spawnPos = buf.m_130135_();
            spawnYaw = buf.readFloat();
        }

        int size = buf.readInt();
        List<TerminalBlockEntity.VehicleStock> vehicles = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String regName = buf.m_130277_();
            String subName = buf.m_130277_();
            int curStock = buf.readInt();
            int maxStock = buf.readInt();
            int cooldown = buf.readInt();
            int cooldownDur = buf.readInt();
            
            String nbtString = null;
            if (buf.readBoolean()) {
                nbtString = buf.m_130277_();
            }
            
            // The constructor takes the cooldown duration, and the remaining cooldown is set
            // afterwards so the client sees the exact tick count the server sent.
            TerminalBlockEntity.VehicleStock vs = new TerminalBlockEntity.VehicleStock(regName, subName, curStock, maxStock, cooldownDur, nbtString);
            vs.cooldownTicks = cooldown;
            vehicles.add(vs);
        }
        boolean openGui = buf.readBoolean();
        return new PacketSyncTerminalData(pos, team, category, spawnPos, spawnYaw, vehicles, openGui);
    }

    public static void handle(PacketSyncTerminalData msg, Supplier<NetworkEvent.Context> ctx) {
        // The sync is queued onto the main thread before the GUI is updated.
        ctx.get().enqueueWork(() -> GUIBrinoVio.handleSync(msg));
        ctx.get().setPacketHandled(true);
    }
}
