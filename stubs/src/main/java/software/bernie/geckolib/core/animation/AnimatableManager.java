// Stand-in for GeckoLib's AnimatableManager (software.bernie.geckolib.core.animation): holder of ControllerRegistrar.
package software.bernie.geckolib.core.animation;

public class AnimatableManager {
    // The mod registers no controllers, so the registrar carries nothing.
    public static final class ControllerRegistrar {
    }
}
