// Stand-in for Forge's ScreenEvent (net.minecraftforge.client.event): input on the open screen.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public abstract static class MouseScrolled extends ScreenEvent {
        private final double scrollDelta;

        /**
         * Carries only the scroll delta; Forge's event also gives the mouse x and y.
         */
        protected MouseScrolled(Screen screen, double scrollDelta) {
            super(screen);
            this.scrollDelta = scrollDelta;
        }

        public double getScrollDelta() {
            return scrollDelta;
        }

        // Cancelled: the screen does not get the scroll.
        public static class Pre extends MouseScrolled {
            public Pre(Screen screen, double scrollDelta) {
                super(screen, scrollDelta);
            }

            @Override
            public boolean isCancelable() {
                return true;
            }
        }
    }
}
