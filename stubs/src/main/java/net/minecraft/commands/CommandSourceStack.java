// Stand-in for Minecraft 1.20.1 (net.minecraft.commands): who runs a command, with their permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import java.util.function.Supplier;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new SimpleCommandExceptionType(Component.m_237113_("A player is required to run this command here")).create();
        return player;
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        // This stub ignores broadcastToOps, while Minecraft also sends the message to operators
        // when it is true.
        if (player != null) player.m_213846_(message.get());
    }

    public void m_81352_(Component message) {
        if (player != null) player.m_213846_(message);
    }
}
