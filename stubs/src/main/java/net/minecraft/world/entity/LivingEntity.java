// Stand-in for Minecraft 1.20.1's LivingEntity (not the game): health and max health.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {

    private float health = 20.0F;
    private float maxHealth = 20.0F;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return maxHealth;
    }

    public boolean m_6084_() {
        return health > 0.0F;
    }

    /**
     * Unlike the game's, this stub does not clamp health to zero..maxHealth.
     */
    public void setHealth(float health) {
        this.health = health;
    }

    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
    }
}
