/*
 * Plays the client's startup for the tests. start builds a client, constructs ChronoMod and posts
 * RegisterGuiOverlaysEvent with the ForgeGui's overlay list, so chrono's boss bar overlay is in
 * every later frame, then adds a level with the player. spawn places bosses, frame renders one gui
 * pass and returns its blits, and pausedInsideAnimations samples TimeClock's pause state inside a
 * GeckoLib model call. main chains these into the example JobsTest checks.
 */
package chrono.example;

import chrono.ChronoMod;
import chrono.entity.MaltruantEntity;
import chrono.entity.TimeBeastEntity;
import chrono.mixin.client.access.MinecraftAccessor;

import io.github.suel_ki.timeclock.core.forge.TimeClockForge;
import io.github.suel_ki.timeclock.core.helper.TimeFreezeHelper;

import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.threetag.palladium.compat.geckolib.renderlayer.GeckoLayerState;
import net.threetag.palladium.compat.geckolib.renderlayer.GeckoRenderLayer;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * The README's example, run by the stand-in launcher: it plays the rest of Forge's and the game's part.
 */
public final class Example {

    /** Chrono's mod class, RegisterGuiOverlaysEvent on the mod bus, a level with the player at the origin. */
    public static Minecraft start() {
        Minecraft mc = new Minecraft();
        // Must run before the post below: ChronoMod's constructor adds the listener, and a post
        // without it would register no overlay.
        new ChronoMod();
        // The event wraps the ForgeGui's own overlay list, so what chrono registers is what frame
        // later renders.
        FMLJavaModLoadingContext.get().getModEventBus()
                .post(new RegisterGuiOverlaysEvent(((ForgeGui) mc.f_91065_).overlays));
        mc.f_91073_ = new ClientLevel();
        mc.f_91074_ = mc.f_91073_.addEntity(new LocalPlayer(mc.f_91073_));
        return mc;
    }

    /** Adds a boss {@code x} blocks east of the origin. */
    public static <T extends LivingEntity> T spawn(ClientLevel level, BiFunction<EntityType<T>, Level, T> boss,
                                                   double x, float health, float maxHealth) {
        T entity = boss.apply(new EntityType<>(), level);
        entity.setPos(x, 0, 0);
        // Max health is set first, and health is stored as given, so 150/100 or 0/100 reach the
        // overlay unchanged.
        entity.setMaxHealth(maxHealth);
        entity.setHealth(health);
        return level.addEntity(entity);
    }

    /** Renders one 424 x 240 frame through Forge's gui and returns its blits. */
    public static List<String> frame(Minecraft mc) {
        GuiGraphics graphics = new GuiGraphics(424, 240);
        ((ForgeGui) mc.f_91065_).render(graphics, 0.0F);
        return graphics.blits;
    }

    /** Whether time is paused in the level, as seen from inside handleAnimations for the animatable. */
    public static boolean pausedInsideAnimations(ClientLevel level, GeoAnimatable animatable) {
        // A one-element array is used because the anonymous model below can only capture
        // effectively final locals and must hand its answer back.
        boolean[] paused = new boolean[1];
        new GeoModel<GeoAnimatable>() {
            @Override
            public void setCustomAnimations(GeoAnimatable animatable, long instanceId, AnimationState<GeoAnimatable> state) {
                // GeckoLib calls setCustomAnimations from within handleAnimations, so this records
                // the pause state during that call; if it were never called, false is returned.
                paused[0] = TimeFreezeHelper.isTimePaused(level);
            }
        }.handleAnimations(animatable, 0L, new AnimationState<>());
        return paused[0];
    }

    public static void main(String[] args) {
        Minecraft mc = start();
        // With Iron's Spells on the class path, JobsTest expects the guard's skip line here
        // instead of TimeClock's registration.
        new TimeClockForge();
        ClientLevel level = mc.f_91073_;
        // Expected bars: this one 138 wide at y 2, the next 184 at y 46, and the Time Beast 92 at
        // y 90; the dormant one and the one 200 blocks out get none.
        MaltruantEntity maltruant = spawn(level, MaltruantEntity::new, 10, 75, 100);
        spawn(level, MaltruantEntity::new, -20, 300, 300);
        spawn(level, TimeBeastEntity::new, 30, 40, 80);
        spawn(level, TimeBeastEntity::new, 5, 80, 80).setDormant(true);
        spawn(level, MaltruantEntity::new, 200, 100, 100);
        frame(mc);

        TimeFreezeHelper.pauseTime(level, mc.f_91074_);
        ((MinecraftAccessor) mc).getTimer().f_92518_ = 0.25F;
        System.out.println("Time paused by the player, frame partial tick 0.25, TimeClock given 0.5:");
        System.out.println("  modifyRenderTick for a Maltruant: " + TimeFreezeHelper.modifyRenderTick(0.5F, maltruant));
        System.out.println("  modifyRenderTick for the player: " + TimeFreezeHelper.modifyRenderTick(0.5F, mc.f_91074_));
        System.out.println("  modifyGlobalRenderTick: " + TimeFreezeHelper.modifyGlobalRenderTick(0.5F, level));
        // A texture in chrono_machina; JobsTest expects this layer to see time running.
        GeckoLayerState chronosapien = new GeckoLayerState(new GeckoRenderLayer(
                ResourceLocation.fromNamespaceAndPath("chrono_machina", "textures/entity/chronosapien.png"), null, null));
        System.out.println("  isTimePaused in handleAnimations, Chronosapien layer: " + pausedInsideAnimations(level, chronosapien));
        System.out.println("  isTimePaused in handleAnimations, other animatable: " + pausedInsideAnimations(level, new GeoAnimatable() {
        }));
    }
}
