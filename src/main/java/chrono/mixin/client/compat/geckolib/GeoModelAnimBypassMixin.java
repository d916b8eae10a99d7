package chrono.mixin.client.compat.geckolib;

import chrono.time.TimeClockGeoAnimWhitelist;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * <h1>GeckoLib bypass for Chronosapien animations</h1>
 *
 * <p>While a whitelisted animatable's {@link GeoModel#handleAnimations}
 * is executing, the {@link TimeClockGeoAnimWhitelist} flag is set so
 * {@link chrono.mixin.client.TimeClockHelperMixin} reports time as not
 * paused. The flag is reset to {@code false} when
 * {@code handleAnimations} returns.</p>
 */
@Pseudo
@Mixin(value = GeoModel.class, priority = 500, remap = false)
public abstract class GeoModelAnimBypassMixin<T extends GeoAnimatable> {

    /**
     * Only whitelisted animatables set the flag, so every other model still sees paused time
     * during its own handleAnimations call.
     */
    @Inject(method = "handleAnimations", at = @At("HEAD"), remap = false)
    private void chrono$markWhitelistEnter(
            T animatable,
            long instanceId,
            AnimationState<T> state,
            CallbackInfo ci
    ) {
        if (TimeClockGeoAnimWhitelist.isWhitelisted(animatable)) {
            TimeClockGeoAnimWhitelist.enter();
        }
    }

    @Inject(method = "handleAnimations", at = @At("RETURN"), remap = false)
    private void chrono$markWhitelistExitNormal(
            T animatable,
            long instanceId,
            AnimationState<T> state,
            CallbackInfo ci
    ) {
        // This clears the flag on every normal return, whether or not enter ran. Because the flag
        // is per thread, only the thread running this model is affected.
        TimeClockGeoAnimWhitelist.exit();
    }
}
