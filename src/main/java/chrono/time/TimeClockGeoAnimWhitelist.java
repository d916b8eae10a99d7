package chrono.time;

import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.compat.geckolib.renderlayer.GeckoLayerState;

/**
 * Thread-local flag Chrono flips true around a single model's
 * {@code handleAnimations} call on the Chronosapien body so that
 * {@link chrono.mixin.client.TimeClockHelperMixin} reports time as not
 * paused for the duration of that call.
 *
 * <p>An animatable is whitelisted when it is a Palladium
 * {@link GeckoLayerState} whose layer's texture, model or
 * {@code chrono_machina} animation path contains {@code chronosapien}.</p>
 */
public final class TimeClockGeoAnimWhitelist {

    /**
     * Each thread starts at FALSE, so a thread that never calls enter is never bypassed.
     */
    public static final ThreadLocal<Boolean> BYPASS = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private TimeClockGeoAnimWhitelist() {
    }

    /**
     * The matches are case-sensitive substring tests on the path. A texture or model qualifies
     * from any namespace, but the animation location must also be in chrono_machina. Null and
     * non-GeckoLayerState objects return false.
     */
    public static boolean isWhitelisted(Object animatable) {
        if (animatable instanceof GeckoLayerState state) {
            if (state.layer == null) return false;
            ResourceLocation tex = state.layer.cachedTexture;
            if (tex != null && tex.m_135815_().contains("chronosapien")) return true;
            ResourceLocation model = state.layer.cachedModel;
            if (model != null && model.m_135815_().contains("chronosapien")) return true;
            ResourceLocation anim = state.layer.animationLocation;
            return anim != null
                    && "chrono_machina".equals(anim.m_135827_())
                    && anim.m_135815_().contains("chronosapien");
        }
        return false;
    }

    public static boolean isActive() {
        // Boolean.TRUE.equals treats a stored null as inactive.
        return Boolean.TRUE.equals(BYPASS.get());
    }

    public static void enter() {
        BYPASS.set(Boolean.TRUE);
    }

    public static void exit() {
        BYPASS.set(Boolean.FALSE);
    }
}
