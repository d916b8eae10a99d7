/*
 * Each test calls launch, which starts standin.launcher.Launcher in a child JVM on this JVM's
 * class path minus the named jars. It passes either nothing, in which case the first test checks
 * the example's output, or this class and a scene name, which main turns into a call. Scenes print
 * tagged lines. The parent requires exit status 0 and compares the lines picked by lines() with
 * lists written out or built by bars().
 */
package chrono;

import static chrono.example.Example.frame;
import static chrono.example.Example.spawn;
import static io.github.suel_ki.timeclock.core.helper.TimeFreezeHelper.modifyGlobalRenderTick;
import static io.github.suel_ki.timeclock.core.helper.TimeFreezeHelper.modifyRenderTick;
import static io.github.suel_ki.timeclock.core.helper.TimeFreezeHelper.pauseTime;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import chrono.entity.MaltruantEntity;
import chrono.entity.TimeBeastEntity;
import chrono.example.Example;
import chrono.mixin.client.access.MinecraftAccessor;

import io.github.suel_ki.timeclock.core.forge.TimeClockForge;
import io.github.suel_ki.timeclock.core.helper.TimeFreezeHelper;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.threetag.palladium.compat.geckolib.renderlayer.GeckoLayerState;
import net.threetag.palladium.compat.geckolib.renderlayer.GeckoRenderLayer;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/**
 * Chrono's jobs as the game joins them: each case starts the stand-in launcher in a JVM of its own
 * (Mixin's state is global to its JVM), maybe without some stand-in jars, runs the example or a scene
 * below with chrono's mixins woven, and reads what was printed.
 */
public class JobsTest {

    /**
     * Printed when chrono skips TimeClock's compat registration; expected with Iron's Spells on
     * the class path, absent without it.
     */
    private static final String GUARD = "[ChronoMixinPlugin/TimeClockGuard] skipping TimeClock#registerCompatRegistries";

    @Test
    void exampleStartsTheGameWithChronoLoaded() throws Exception {
        String out = launch(List.of());
        // Example.main's Maltruants at x = 10 (75/100) and -20 (300/300) come first at y 2 and 46,
        // then its Time Beast at 40/80 at y 90. Fill is 184 × health / max: 75/100 gives 138,
        // 40/80 gives 92. The dormant and far bosses get none.
        assertEquals(bars("maltruant 2 138", "maltruant 46 184", "timebeast 90 92"), lines(out, "blit "));
        // 0.25 is the frame's real partial tick handed to the player, and the Chronosapien layer
        // is expected to see time running.
        assertTrue(out.contains(GUARD) && out.contains("for the player: 0.25") && out.contains("Chronosapien layer: false"), out);
    }

    @Test
    void bossBarsStackBelowVanillaBarsMaltruantsFirst() throws Exception {
        String out = scene("bossBars");
        // Two vanilla bars move the first chrono bar from y 2 to 52, and Maltruants come first
        // even though the Time Beast spawned first. Its 0.4/80 fill, 184 × 0.005 = 0.92, is
        // expected as 0; the 150/100 Maltruant is capped at 184.
        assertEquals(bars("maltruant 52 138", "maltruant 96 184", "timebeast 140 0"), lines(out, "blit "));
        assertEquals(List.of("no player: []", "no level: []"), lines(out, "no player: ", "no level: "));
    }

    /** Two vanilla bars; the Time Beast comes first in the level; dead, dormant and far bosses get none. */
    static void bossBars() {
        Minecraft mc = Example.start();
        ClientLevel level = mc.f_91073_;
        LocalPlayer player = mc.f_91074_;
        spawn(level, TimeBeastEntity::new, 3, 0.4F, 80);
        spawn(level, MaltruantEntity::new, 10, 75, 100);
        spawn(level, MaltruantEntity::new, -60, 150, 100);
        // Zero health makes m_6084_ false, so this dead Maltruant gets no bar.
        spawn(level, MaltruantEntity::new, 5, 0, 100);
        spawn(level, TimeBeastEntity::new, 8, 80, 80).setDormant(true);
        // Seventy blocks out: expected to get no bar, though the Maltruant at -60 still gets one.
        spawn(level, TimeBeastEntity::new, 70, 80, 80);
        mc.f_91065_.m_93090_().events.put(UUID.randomUUID(), "Wither");
        mc.f_91065_.m_93090_().events.put(UUID.randomUUID(), "Ender Dragon");
        frame(mc);
        // The player is restored before the level is cleared, so each of these frames lacks
        // exactly one thing.
        mc.f_91074_ = null;
        System.out.println("no player: " + frame(mc));
        mc.f_91074_ = player;
        mc.f_91073_ = null;
        System.out.println("no level: " + frame(mc));
    }

    @Test
    void mixinsApplyOnlyWithTheModsTheyNeed() throws Exception {
        // Read across these runs: TimeClockHelperMixin needs TimeClock, ProjectileMixin needs
        // Palladium, TimeClockForgeCompatGuardMixin needs TimeClock and Iron's Spells,
        // GeoModelAnimBypassMixin needs TimeClock and Palladium, and MinecraftAccessor always
        // applies.
        String out = scene("gates", "timeclock");
        assertEquals(List.of("gated in: [ProjectileMixin, MinecraftAccessor]", "woven into GeoModel: []"),
                lines(out, "gated in: ", "woven into "));
        assertEquals(2, lines(out, "blit ").size(), out);
        assertEquals(List.of("gated in: [TimeClockHelperMixin, TimeClockForgeCompatGuardMixin, MinecraftAccessor]",
                        "woven into GeoModel: []"),
                lines(scene("gates", "palladium"), "gated in: ", "woven into "));
        assertEquals(List.of("gated in: [TimeClockHelperMixin, GeoModelAnimBypassMixin, ProjectileMixin, MinecraftAccessor]",
                        "woven into GeoModel: [GeoModelAnimBypassMixin]"),
                lines(scene("gates", "ironsspells"), "gated in: ", "woven into "));
    }

    /** Asks the plugin that Mixin loaded for chrono.mixins.json. */
    @SuppressWarnings("unchecked")
    static void gates() throws Exception {
        // Config.allConfigs is Mixin's private static map of loaded configs by file name; it
        // yields the plugin instance Mixin itself consults for chrono.mixins.json.
        Field allConfigs = Config.class.getDeclaredField("allConfigs");
        allConfigs.setAccessible(true);
        IMixinConfigPlugin plugin = ((Map<String, Config>) allConfigs.get(null)).get("chrono.mixins.json").getConfig().getPlugin();
        // The target name is a placeholder; only the mixin name under chrono.mixin. differs
        // between the five queries.
        System.out.println("gated in: " + List.of("client.TimeClockHelperMixin", "client.compat.geckolib.GeoModelAnimBypassMixin",
                        "compat.timeclock.TimeClockForgeCompatGuardMixin", "compat.palladium.ProjectileMixin",
                        "client.access.MinecraftAccessor").stream()
                .filter(mixin -> plugin.shouldApplyMixin("target.Class", "chrono.mixin." + mixin))
                .map(JobsTest::simpleName).toList());
        Minecraft mc = Example.start();
        spawn(mc.f_91073_, MaltruantEntity::new, 10, 50, 100);
        frame(mc);
        // Mixin marks each method it merges with @MixinMerged naming its mixin, so this lists the
        // mixins actually woven into GeoModel, not merely approved by the plugin.
        System.out.println("woven into GeoModel: " + Arrays.stream(GeoModel.class.getDeclaredMethods())
                .filter(method -> method.isAnnotationPresent(MixinMerged.class))
                .map(method -> simpleName(method.getAnnotation(MixinMerged.class).mixin())).distinct().sorted().toList());
    }

    @Test
    void sniperRemovesTargetedEntriesFromRegisteredConfigs() throws Exception {
        // --mixin.config registers TimeClock's config, whose entries include the chrono.sniped
        // test classes; gates then shows what was woven.
        String out = launch(List.of(), "--mixin.config", "timeclock-common.mixins.json", JobsTest.class.getName(), "gates");
        assertTrue(out.contains("[ChronoMixinPlugin] sniped 'client.compat.geckolib.GeoModelMixin' from timeclock-common.mixins.json#mixinClassesClient (")
                && out.contains("[ChronoMixinPlugin] sniped 'common.compat.ironsspellbooks.SpellModelMixin' from timeclock-common.mixins.json#mixinClasses (")
                && out.contains("'timeclock-common.mixins.json' seen but entry 'client.compat.ironsspellbooks.*' was absent; nothing to snipe.")
                // timeclock.mixins.json is not registered, so the sniper runs again and finds nothing left.
                && out.contains("entry 'client.compat.geckolib.GeoModelMixin' was absent"), out);
        // With Iron's Spells present both entries are sniped, so only chrono's own mixin reaches
        // GeoModel.
        assertEquals(List.of("woven into GeoModel: [GeoModelAnimBypassMixin]"), lines(out, "woven into "));

        // Without Iron's Spells the common SpellModelMixin entry stays and weaves into GeoModel,
        // while the geckolib entry is still sniped.
        out = launch(List.of("ironsspells"), "--mixin.config", "timeclock-common.mixins.json", JobsTest.class.getName(), "gates");
        assertTrue(out.contains("sniped 'client.compat.geckolib.GeoModelMixin'") && !out.contains("sniped 'common")
                && !out.contains("'client.compat.geckolib.GeoModelMixin' was absent"), out);
        assertEquals(List.of("woven into GeoModel: [GeoModelAnimBypassMixin, SpellModelMixin]"), lines(out, "woven into "));
    }

    @Test
    void pausetimeFreezesAllButTheLocalPlayer() throws Exception {
        assertEquals(List.of(
                "running: boss 0.5, player 0.5, null entity 0.5, global 0.5",
                "paused by the player: boss 0.0, player 0.25, null entity 0.5, global 0.0",
                "paused by the boss: boss 0.0, player 0.0, null entity 0.5, global 0.0"),
                lines(scene("renderTicks"), "running: ", "paused by "));
    }

    /** TimeClock is handed 0.5; the frame's real partial tick is 0.25. */
    static void renderTicks() {
        Minecraft mc = Example.start();
        MaltruantEntity boss = spawn(mc.f_91073_, MaltruantEntity::new, 10, 100, 100);
        ((MinecraftAccessor) mc).getTimer().f_92518_ = 0.25F;
        printTicks("running", mc, boss);
        pauseTime(mc.f_91073_, mc.f_91074_);
        printTicks("paused by the player", mc, boss);
        pauseTime(mc.f_91073_, boss);
        printTicks("paused by the boss", mc, boss);
    }

    private static void printTicks(String label, Minecraft mc, Entity boss) {
        System.out.println(label + ": boss " + modifyRenderTick(0.5F, boss) + ", player " + modifyRenderTick(0.5F, mc.f_91074_)
                + ", null entity " + modifyRenderTick(0.5F, null) + ", global " + modifyGlobalRenderTick(0.5F, mc.f_91073_));
    }

    @Test
    void chronosapienAnimationsSeeTimeRunning() throws Exception {
        // With the player pausing time, chrono-namespace geo files and a chrono_machina animation
        // see time running. Another namespace, a null layer or a non-Palladium animatable still
        // see it paused, and after handleAnimations returns the level reads as paused again.
        assertEquals(List.of("texture: paused false", "model: paused false", "chrono_machina animation: paused false",
                "other namespace animation: paused true", "null layer: paused true", "other animatable: paused true",
                "after handleAnimations: paused true"), lines(scene("chronosapien"), ": paused "));
    }

    static void chronosapien() {
        Minecraft mc = Example.start();
        pauseTime(mc.f_91073_, mc.f_91074_);
        ResourceLocation geo = ResourceLocation.fromNamespaceAndPath("chrono", "geo/chronosapien.geo.json");
        printPaused(mc, "texture", new GeckoRenderLayer(geo, null, null));
        printPaused(mc, "model", new GeckoRenderLayer(null, geo, null));
        printPaused(mc, "chrono_machina animation", new GeckoRenderLayer(null, null,
                ResourceLocation.fromNamespaceAndPath("chrono_machina", "animations/chronosapien.json")));
        printPaused(mc, "other namespace animation", new GeckoRenderLayer(null, null,
                ResourceLocation.fromNamespaceAndPath("palladium", "animations/chronosapien.json")));
        printPaused(mc, "null layer", null);
        System.out.println("other animatable: paused " + Example.pausedInsideAnimations(mc.f_91073_, new GeoAnimatable() {
        }));
        System.out.println("after handleAnimations: paused " + TimeFreezeHelper.isTimePaused(mc.f_91073_));
    }

    private static void printPaused(Minecraft mc, String label, GeckoRenderLayer layer) {
        System.out.println(label + ": paused " + Example.pausedInsideAnimations(mc.f_91073_, new GeckoLayerState(layer)));
    }

    @Test
    void ironsSpellsStopsTimeClockCompatRegistries() throws Exception {
        // With all jars, the guard stops TimeClock's registration; without Iron's Spells,
        // TimeClock registers.
        String out = scene("timeClockForge");
        assertTrue(out.contains(GUARD) && !out.contains("[TimeClock] registered"), out);
        out = scene("timeClockForge", "ironsspells");
        assertTrue(!out.contains(GUARD) && out.contains("[TimeClock] registered"), out);
    }

    static void timeClockForge() {
        new TimeClockForge();
    }

    /** Inside the launched game: runs the scene named by the first argument. */
    public static void main(String[] args) throws Throwable {
        // The scene must be a static, no-argument void method of this class, or findStatic throws
        // NoSuchMethodException.
        MethodHandles.lookup().findStatic(JobsTest.class, args[0], MethodType.methodType(void.class)).invoke();
    }

    /** Runs a scene without the named stand-in jars ("timeclock", "palladium", "ironsspells"). */
    private static String scene(String name, String... without) throws Exception {
        return launch(List.of(without), JobsTest.class.getName(), name);
    }

    private static String launch(List<String> without, String... args) throws Exception {
        // Same java binary and class path as this JVM, minus entries ending in '-' + name +
        // '.jar': 'timeclock' drops a jar such as x-timeclock.jar.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                        .filter(entry -> without.stream().noneMatch(jar -> entry.endsWith("-" + jar + ".jar")))
                        .collect(Collectors.joining(File.pathSeparator)),
                "standin.launcher.Launcher"));
        command.addAll(List.of(args));
        // stderr is merged into stdout, so anything the child prints appears in the result and in
        // failure messages.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Output is read fully before waitFor; waiting first could stall the child on a full pipe.
        String out = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), out);
        return out;
    }

    /** The blits of the bars "boss y fill": background, then fill, 120 from the left. */
    private static List<String> bars(String... bars) {
        List<String> blits = new ArrayList<>();
        for (String bar : bars) {
            String[] boss = bar.split(" ");
            blits.add("blit chrono:textures/gui/bossbar/" + boss[0] + "_bossbar_bg.png at 120," + boss[1] + " size 184x42");
            blits.add("blit chrono:textures/gui/bossbar/" + boss[0] + "_bossbar.png at 120," + boss[1] + " size " + boss[2] + "x42");
        }
        return blits;
    }

    private static List<String> lines(String out, String... fragments) {
        return out.lines().filter(line -> Arrays.stream(fragments).anyMatch(line::contains)).toList();
    }

    private static String simpleName(String className) {
        // Returns the text after the last dot; with no dot, lastIndexOf gives -1 and the name
        // comes back whole.
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
