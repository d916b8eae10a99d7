// Stand-in for Minecraft 1.20.1's EntityType (not the game).
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
}
