// Stand-in for Forge 47 (net.minecraftforge.fml.event.lifecycle): a setup event that can queue main-thread work.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    /** Work queued for the main thread after setup; the single-threaded host runs it at once. */
    public CompletableFuture<Void> enqueueWork(Runnable work) { return CompletableFuture.runAsync(work, Runnable::run); }
}
