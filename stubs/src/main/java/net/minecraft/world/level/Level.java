// Stand-in for Minecraft 1.20.1's Level (not the game).
package net.minecraft.world.level;

public abstract class Level {
}
