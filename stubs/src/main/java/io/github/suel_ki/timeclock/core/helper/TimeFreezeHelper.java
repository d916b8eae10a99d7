// Stand-in for TimeClock's TimeFreezeHelper (not TimeClock): per level, whether time is paused and
// who paused it, and TimeClock's own render ticks under paused time.
package io.github.suel_ki.timeclock.core.helper;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class TimeFreezeHelper {

    /** The entity that paused time, by level. */
    private static final Map<Level, Entity> PAUSED_BY = new HashMap<>();

    /** As TimeClock's clock item does when {@code by} uses it. */
    public static void pauseTime(Level level, Entity by) {
        PAUSED_BY.put(level, by);
    }

    public static boolean isTimePaused(Level level) {
        return PAUSED_BY.containsKey(level);
    }

    /** Time is paused in the entity's level, and it is not the one that paused it. */
    public static boolean isEntityFrozen(Entity entity) {
        return entity != null && isTimePaused(entity.m_9236_()) && PAUSED_BY.get(entity.m_9236_()) != entity;
    }

    public static float modifyRenderTick(float original, Entity entity) {
        return isEntityFrozen(entity) ? 0.0F : original;
    }

    public static float modifyGlobalRenderTick(float original, Level level) {
        return isTimePaused(level) ? 0.0F : original;
    }
}
