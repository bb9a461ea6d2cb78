// Stand-in for GeckoLib's AnimatableInstanceCache (software.bernie.geckolib.core.animatable.instance): the animatable's cache.
package software.bernie.geckolib.core.animatable.instance;

public class AnimatableInstanceCache {
    public final Object animatable;

    public AnimatableInstanceCache(Object animatable) {
        this.animatable = animatable;
    }
}
