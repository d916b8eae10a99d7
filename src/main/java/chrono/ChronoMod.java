/*
 * Hooks chrono into Forge's startup: on the client the constructor subscribes a static listener on
 * the mod event bus, and when Forge posts RegisterGuiOverlaysEvent that listener adds the boss bar
 * renderer under the id boss_bars with registerAboveAll.
 */
package chrono;

import chrono.gui.ChronoBossBarOverlay;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Chrono's mod class. On the client it registers the boss bar overlay.
 */
@Mod("chrono")
public class ChronoMod {

    public ChronoMod() {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            FMLJavaModLoadingContext.get().getModEventBus().addListener(ChronoMod::registerGuiOverlays);
        }
    }

    private static void registerGuiOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("boss_bars", ChronoBossBarOverlay.render);
    }
}
