// Stand-in for Minecraft 1.20.1's vanilla boss bar overlay (not the game): the boss events shown.
package net.minecraft.client.gui.components;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BossHealthOverlay {

    /** The vanilla boss bars on screen, one row each: the stand-in keeps each event's name. */
    public final Map<UUID, String> events = new LinkedHashMap<>();
}
