package chrono.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * The Maltruant boss.
 */
public class MaltruantEntity extends Monster {

    public MaltruantEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /**
     * The boss bar is shown while the boss is alive.
     */
    public boolean canRenderBossBar() {
        return m_6084_();
    }
}
