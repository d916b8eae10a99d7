// Stand-in for Forge's gui (not Forge): draws the registered overlays each frame, in order.
package net.minecraftforge.client.gui.overlay;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;

public class ForgeGui extends Gui {

    /** The overlays by id, filled by RegisterGuiOverlaysEvent. */
    public final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();

    public void render(GuiGraphics guiGraphics, float partialTick) {
        for (IGuiOverlay overlay : overlays.values()) {
            overlay.render(this, guiGraphics, partialTick, guiGraphics.width, guiGraphics.height);
        }
    }
}
