// Stand-in for Minecraft 1.20.1's frame timer (not the game): the partial tick of the frame.
package net.minecraft.client;

public class Timer {

    public float f_92518_;
}
