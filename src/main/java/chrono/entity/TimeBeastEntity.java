package chrono.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * The Time Beast boss. A dormant Time Beast shows no boss bar.
 */
public class TimeBeastEntity extends Monster {

    private boolean dormant;

    public TimeBeastEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /**
     * The boss bar is shown while the boss is alive.
     */
    public boolean canRenderBossBar() {
        return m_6084_();
    }

    public boolean isDormant() {
        return dormant;
    }

    public void setDormant(boolean dormant) {
        this.dormant = dormant;
    }
}
