// Stand-in for Minecraft 1.20.1 (net.minecraft.server.level): a connected player; keeps what it was sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** Every chat and action bar message this player got, in order; action bar lines start with "[action bar] ". */
    public final List<String> messages = new ArrayList<>();

    public ServerPlayer(ServerLevel level) { super(level); }

    @Override public void m_213846_(Component message) { messages.add(message.getString()); }
    @Override public void m_5661_(Component message, boolean actionBar) {
        messages.add((actionBar ? "[action bar] " : "") + message.getString());
    }
}
