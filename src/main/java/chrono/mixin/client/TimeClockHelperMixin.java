package chrono.mixin.client;

import chrono.mixin.client.access.MinecraftAccessor;
import chrono.time.TimeClockGeoAnimWhitelist;
import chrono.time.TimeClockIntegration;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * <h1>Chrono client-side timestop sink</h1>
 *
 * <p>Hooks TimeClock's {@code TimeFreezeHelper} so that render ticks are
 * decided by Chrono while pausetime is active in the entity's or
 * level's world.</p>
 *
 * <h2>Rule</h2>
 * <ul>
 *   <li>The local player keeps the real partial tick unless Chrono
 *       reports it as time-frozen.</li>
 *   <li>Every other entity, and the global render tick, get a
 *       partial tick of zero.</li>
 *   <li>{@code isTimePaused} reports {@code false} while a whitelisted
 *       GeckoLib animation is being handled.</li>
 * </ul>
 */
@Pseudo
@Mixin(targets = "io.github.suel_ki.timeclock.core.helper.TimeFreezeHelper", remap = false)
public abstract class TimeClockHelperMixin {

    /**
     * All three hooks check pausetime through this one method, so they always agree on whether it
     * is active for a level.
     */
    private static boolean isPausetimeActiveStable(Level level) {
        return TimeClockIntegration.isPausetimeActive(level);
    }

    /**
     * Reports time as not paused while {@link TimeClockGeoAnimWhitelist}
     * is active on the current thread.
     */
    @Inject(method = "isTimePaused", at = @At("HEAD"), cancellable = true, remap = false)
    private static void chrono$whitelistBypass(Level level, CallbackInfoReturnable<Boolean> cir) {
        // This runs before TimeClock's own check. While the flag is set, isTimePaused returns
        // false for any level; otherwise TimeClock's logic decides.
        if (TimeClockGeoAnimWhitelist.isActive()) {
            cir.setReturnValue(false);
        }
    }

    /**
     * A value is set only when pausetime is active in the entity's level. A null entity or an
     * inactive level returns without one, leaving TimeClock's own result in place.
     */
    @Inject(method = "modifyRenderTick", at = @At("HEAD"), cancellable = true, remap = false)
    private static void chrono_fixEntityRenderTick(float original, Entity entity, CallbackInfoReturnable<Float> cir) {
        if (entity == null) {
            return;
        }
        Level level = entity.m_9236_();
        if (!isPausetimeActiveStable(level)) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (entity == mc.f_91074_) {
            // The client's local player keeps rendering with the real partial
            // tick unless it is itself time-frozen.
            if (!TimeClockIntegration.isEntityTimeFrozen(entity)) {
                // The timer's value is used instead of original, so the player's partial tick does
                // not depend on what TimeClock passed in.
                cir.setReturnValue(((MinecraftAccessor) mc).getTimer().f_92518_);
                return;
            }
        }
        // Default under timestop: freeze the entity visually.
        cir.setReturnValue(0.0f);
    }

    /**
     * Same pattern as the entity hook: a null level or no pausetime leaves TimeClock's result, and
     * an active pausetime forces zero.
     */
    @Inject(method = "modifyGlobalRenderTick", at = @At("HEAD"), cancellable = true, remap = false)
    private static void chrono_fixGlobalRenderTick(float original, Level level, CallbackInfoReturnable<Float> cir) {
        if (level == null) {
            return;
        }
        if (isPausetimeActiveStable(level)) {
            // Freeze everything under timestop.
            cir.setReturnValue(0.0f);
        }
    }
}
