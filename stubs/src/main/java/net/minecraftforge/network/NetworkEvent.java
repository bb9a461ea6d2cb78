// Stand-in for Forge 47 (net.minecraftforge.network): what a packet handler is given.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean handled;

        public Context(NetworkDirection direction, ServerPlayer sender) { this.direction = direction; this.sender = sender; }

        /** The player who sent a server-bound packet; null on the client. */
        public ServerPlayer getSender() { return sender; }
        public void setPacketHandled(boolean handled) { this.handled = handled; }

        /** Runs the work on the receiving side's main thread: the single-threaded host runs it at once. */
        public java.util.concurrent.CompletableFuture<Void> enqueueWork(Runnable work) {
            return java.util.concurrent.CompletableFuture.runAsync(work, Runnable::run);
        }
    }
}
