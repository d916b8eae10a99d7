// Stand-in for Minecraft 1.20.1's GuiGraphics (not the renderer): a blit looks its texture up on the
// class path, as the game's resource manager would, then records and prints what it would draw.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {

    public final int width;
    public final int height;
    /** Every blit of this frame, in order: "texture at x,y size widthxheight". */
    public final List<String> blits = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
        String asset = "assets/" + texture.m_135827_() + "/" + texture.m_135815_();
        if (GuiGraphics.class.getClassLoader().getResource(asset) == null) {
            throw new IllegalStateException("Missing texture " + asset);
        }
        String blit = texture + " at " + x + "," + y + " size " + width + "x" + height;
        blits.add(blit);
        System.out.println("blit " + blit);
    }
}
