// Stand-in for Minecraft 1.20.1's Entity (not the game): its level and its bounding box.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class Entity {

    private final Level level;
    private AABB boundingBox;

    protected Entity(EntityType<?> type, Level level) {
        this.level = level;
        setPos(0, 0, 0);
    }

    public Level m_9236_() {
        return level;
    }

    public AABB m_20191_() {
        return boundingBox;
    }

    /** Moves the entity's 0.6 x 1.8 box so that its feet stand at the given point. */
    public void setPos(double x, double y, double z) {
        boundingBox = new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }
}
