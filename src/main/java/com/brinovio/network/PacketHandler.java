package com.brinovio.network;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's one network channel, brinovio:main. Both sides must run the same protocol version.
 */
public class PacketHandler {
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("brinovio", "main"), () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    /**
     * Packet ids follow registration order, so both sides must register in the same order.
     */
    public static void register() {
        int id = 0;
        CHANNEL.registerMessage(id++, PacketSyncTerminalData.class, PacketSyncTerminalData::encode, PacketSyncTerminalData::decode, PacketSyncTerminalData::handle);
        CHANNEL.registerMessage(id++, PacketSpawnVehicle.class, PacketSpawnVehicle::encode, PacketSpawnVehicle::decode, PacketSpawnVehicle::handle);
    }

    public static <MSG> void sendToPlayer(MSG msg, ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    /**
     * Sends to every player within the radius of the block centre, in the same level.
     */
    public static <MSG> void sendToAllAround(MSG msg, Level level, BlockPos pos, int radius) {
        CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, (double) radius * radius, level)), msg);
    }

    public static <MSG> void sendToServer(MSG msg) {
        CHANNEL.sendToServer(msg);
    }
}
