// Stand-in for GeckoLib's GeoModel (not GeckoLib): handleAnimations ends, as GeckoLib's does, with the
// model's own setCustomAnimations.
package software.bernie.geckolib.model;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;

public abstract class GeoModel<T extends GeoAnimatable> {

    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        setCustomAnimations(animatable, instanceId, animationState);
    }

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }
}
