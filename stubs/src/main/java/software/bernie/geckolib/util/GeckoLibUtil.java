// Stand-in for GeckoLib's GeckoLibUtil (software.bernie.geckolib.util): builds instance caches.
package software.bernie.geckolib.util;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;

/**
 * Builds one plain cache type, where GeckoLib picks instanced or singleton.
 */
public final class GeckoLibUtil {
    public static AnimatableInstanceCache createInstanceCache(GeoBlockEntity animatable) {
        return new AnimatableInstanceCache(animatable);
    }
}
