// Stand-in for Minecraft 1.20.1's client level (not the game): the entities in it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {

    private final List<Entity> entities = new ArrayList<>();

    public <T extends Entity> T addEntity(T entity) {
        entities.add(entity);
        return entity;
    }

    /** The entities of the given class whose boxes meet {@code box} and that pass the predicate. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.m_20191_().intersects(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }
}
