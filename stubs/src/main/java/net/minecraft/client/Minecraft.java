// Stand-in for Minecraft 1.20.1's client (not the game): only the members that chrono and its
// example use, under their SRG names.
package net.minecraft.client;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.gui.overlay.ForgeGui;

public class Minecraft {

    private static Minecraft instance;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public final Gui f_91065_ = new ForgeGui();

    private final Timer f_90991_ = new Timer();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }
}
