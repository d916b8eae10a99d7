package chrono.time;

import io.github.suel_ki.timeclock.core.helper.TimeFreezeHelper;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Chrono's view of TimeClock's time state. Only reached from the TimeClock mixins, which apply only
 * when TimeClock is present.
 */
public final class TimeClockIntegration {

    private TimeClockIntegration() {
    }

    /**
     * True while TimeClock has time paused in the level; false for a null level.
     */
    public static boolean isPausetimeActive(Level level) {
        return level != null && TimeFreezeHelper.isTimePaused(level);
    }

    /**
     * True while the entity is frozen by TimeClock's paused time.
     */
    public static boolean isEntityTimeFrozen(Entity entity) {
        return TimeFreezeHelper.isEntityFrozen(entity);
    }
}
