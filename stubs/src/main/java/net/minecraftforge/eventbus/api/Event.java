// Stand-in for Forge 47 (net.minecraftforge.eventbus.api): an event posted on a bus.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    /** Cancelable events override this to say true. */
    public boolean isCancelable() { return false; }
    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException("Attempted to cancel an uncancelable event " + getClass().getSimpleName());
        canceled = cancel;
    }
}
