package chrono.mixin;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Gates chrono's own compat mixins on what is on the classpath, and removes the listed entries
 * from other mods' mixin configs before they are applied.
 */
public class ChronoMixinPlugin implements IMixinConfigPlugin {

    /**
     * Chrono mixins that reference TimeClock classes; they are only applied when
     * TimeClock is on the classpath.
     */
    private static final Set<String> TIMECLOCK_MIXINS = Set.of(
            "chrono.mixin.client.TimeClockHelperMixin",
            "chrono.mixin.client.TimeClockPartialTickMixin",
            "chrono.mixin.client.TimeClockRenderTickMixin",
            "chrono.mixin.client.compat.geckolib.GeoModelAnimBypassMixin",
            "chrono.mixin.compat.timeclock.TimeClockForgeCompatGuardMixin"
    );

    /**
     * Main class of Iron's Spells, used as a presence probe.
     */
    private static final String IRONSSPELLS_MAIN = "io.redspace.ironsspellbooks.IronsSpellbooks";

    /**
     * A mixin entry to remove from another mod's mixin config.
     *
     * Each entry names the mixin-config JSON to edit, the mixin's short name (or a
     * package prefix ending in a dot when {@code prefix} is set), a class that must be
     * present, an optional class that must be absent, and a human-readable reason.
     */
    private record SnipeTarget(String configName, String mixinShortName, String classpathProbe,
                               String classpathAbsent, boolean prefix, String reason) {

        /**
         * This short form has no absent-class condition and matches the name exactly.
         */
        SnipeTarget(String configName, String mixinShortName, String classpathProbe, String reason) {
            this(configName, mixinShortName, classpathProbe, null, false, reason);
        }
    }

    /**
     * Prefix entries match every mixin whose config-relative name starts with the package, e.g.
     * "compat.ironsspellbooks." matches "compat.ironsspellbooks.X". The same removal is listed
     * under both timeclock.mixins.json and timeclock-forge.mixins.json.
     */
    private static final List<SnipeTarget> SNIPE_TARGETS = Arrays.asList(
            new SnipeTarget(
                    "geckoanimfix.forge.mixins.json",
                    "GeoModelMixin",
                    "elocindev.geckoanimfix.CommonInitializer",
                    "defuse final @Overwrite on GeoModel#handleAnimations that breaks any "
                            + "GeoModel subclass (e.g. Iron's Spells)"),
            new SnipeTarget(
                    "timeclock-common.mixins.json",
                    "client.compat.geckolib.GeoModelMixin",
                    "io.github.suel_ki.timeclock.core.helper.TimeFreezeHelper",
                    "replaced by chrono's TimeClockHelperMixin + TimeClockGeoAnimWhitelist"),
            new SnipeTarget(
                    "timeclock-common.mixins.json",
                    "common.compat.ironsspellbooks.",
                    IRONSSPELLS_MAIN,
                    null,
                    true,
                    "strip TimeClock common IronsSpells compat mixins (unconditional: version-independent fragility)"),
            new SnipeTarget(
                    "timeclock-common.mixins.json",
                    "client.compat.ironsspellbooks.",
                    IRONSSPELLS_MAIN,
                    null,
                    true,
                    "strip TimeClock client IronsSpells compat mixins (unconditional: version-independent fragility)"),
            new SnipeTarget(
                    "timeclock.mixins.json",
                    "compat.ironsspellbooks.",
                    IRONSSPELLS_MAIN,
                    null,
                    true,
                    "strip TimeClock forge-side IronsSpells compat mixins (unconditional)"),
            new SnipeTarget(
                    "timeclock-forge.mixins.json",
                    "compat.ironsspellbooks.",
                    IRONSSPELLS_MAIN,
                    null,
                    true,
                    "strip TimeClock forge-side IronsSpells compat mixins (unconditional, alt config name)")
    );

    /**
     * Set once every targeted config has been found, or after the sniper gave up.
     */
    private static boolean chrono$snipeFullySettled = false;

    /**
     * Runs the sniper as early as possible; configs not yet registered are retried
     * from {@link #shouldApplyMixin}.
     */
    public void onLoad(String mixinPackage) {
        // Configs registered after this call are handled by the retries in shouldApplyMixin.
        chrono$runSnipers();
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
        // No-op
    }

    @Override
    public List<String> getMixins() {
        return null;
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Retry until every targeted config has been seen.
        if (!chrono$snipeFullySettled) chrono$runSnipers();

        // Palladium compat mixins only apply when Palladium is present.
        if (mixinClassName.contains(".compat.palladium.")) {
            return chrono$classExists("net.threetag.palladium.entity.CustomProjectile");
        }

        // TimeClock mixins only apply when TimeClock is present.
        if (TIMECLOCK_MIXINS.contains(mixinClassName)) {
            // Every TimeClock mixin first needs TimeClock. The two names below add further
            // requirements, and the rest apply with TimeClock alone.
            if (!chrono$classExists("io.github.suel_ki.timeclock.core.helper.TimeFreezeHelper")) {
                return false;
            }
            if (mixinClassName.endsWith(".GeoModelAnimBypassMixin")) {
                return chrono$classExists("software.bernie.geckolib.model.GeoModel")
                        && chrono$classExists("net.threetag.palladium.compat.geckolib.renderlayer.GeckoLayerState");
            }
            // Also needs Iron's Spells and TimeClock's Forge entry class.
            if (mixinClassName.endsWith(".TimeClockForgeCompatGuardMixin")) {
                return chrono$classExists(IRONSSPELLS_MAIN)
                        && chrono$classExists("io.github.suel_ki.timeclock.core.forge.TimeClockForge");
            }
        }
        // Mixins outside both groups always apply.
        return true;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
        // No-op
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
        // No-op
    }

    /**
     * True when {@code className} is reachable on the runtime classpath.
     */
    private static boolean chrono$classExists(String className) {
        // "a.b.C" becomes "a/b/C.class". Looking up the resource checks presence without loading
        // or initializing the class.
        String resourcePath = className.replace('.', '/') + ".class";
        return ChronoMixinPlugin.class.getClassLoader().getResource(resourcePath) != null;
    }

    /**
     * Walks SNIPE_TARGETS and removes matching mixin class names from the registered
     * Mixin configs. Safe to call repeatedly; it stops once every targeted config
     * has been found.
     */
    @SuppressWarnings("unchecked")
    private static synchronized void chrono$runSnipers() {
        // Synchronized, so retries from concurrent shouldApplyMixin calls never splice the configs
        // at the same time.
        if (chrono$snipeFullySettled) return;

        try {
            Class<?> configCls = Class.forName("org.spongepowered.asm.mixin.transformer.Config");
            Field allConfigsField = configCls.getDeclaredField("allConfigs");
            allConfigsField.setAccessible(true);
            Map<String, Object> allConfigs = (Map<String, Object>) allConfigsField.get(null);
            // A null registry leaves the flag unset, so the next call tries again.
            if (allConfigs == null) return;
            Field configField = configCls.getDeclaredField("config");
            configField.setAccessible(true);

            boolean allSettled = true;
            for (SnipeTarget target : SNIPE_TARGETS) {
                // A target whose probe fails is skipped and does not keep the sniper from
                // settling.
                if (target.classpathProbe != null && !chrono$classExists(target.classpathProbe)) continue;
                if (target.classpathAbsent != null && chrono$classExists(target.classpathAbsent)) continue;

                Object cfg = allConfigs.get(target.configName);
                // A config that is not registered yet keeps the sniper retrying. If it never
                // registers, the retry runs on every shouldApplyMixin call.
                if (cfg == null) { allSettled = false; continue; }

                Object mixinConfig = configField.get(cfg);
                if (mixinConfig == null) { allSettled = false; continue; }

                // Configs already found are spliced again on each retry. Later passes find nothing
                // left and log the absent message.
                chrono$spliceMixinEntry(mixinConfig, target);
            }

            if (allSettled) chrono$snipeFullySettled = true;
        } catch (Throwable t) {
            // Mixin internals differ from what is expected; stop retrying.
            System.err.println("[ChronoMixinPlugin] sniper aborted due to unexpected error: " + t);
            // Any reflection failure settles the sniper, so it never runs again.
            chrono$snipeFullySettled = true;
        }
    }

    @SuppressWarnings("unchecked")
    private static void chrono$spliceMixinEntry(Object mixinConfig, SnipeTarget target) {
        Class<?> mixinConfigCls = mixinConfig.getClass();
        boolean removedAny = false;
        // Entries are removed from the common, client and server lists. A field missing from this
        // config layout is skipped.
        for (String fieldName : new String[]{"mixinClasses", "mixinClassesClient", "mixinClassesServer"}) {
            try {
                Field listField = mixinConfigCls.getDeclaredField(fieldName);
                listField.setAccessible(true);
                Object raw = listField.get(mixinConfig);
                if (!(raw instanceof List)) continue;
                List<String> list = (List<String>) raw;

                if (target.prefix) {
                    // Removal goes through the iterator, so the list can shrink while it is being
                    // walked.
                    Iterator<String> it = list.iterator();
                    int removed = 0;
                    while (it.hasNext()) {
                        String entry = it.next();
                        if (entry != null && entry.startsWith(target.mixinShortName)) {
                            it.remove();
                            removed++;
                            System.out.println("[ChronoMixinPlugin] sniped '" + entry
                                    + "' from " + target.configName + "#" + fieldName
                                    + " (" + target.reason + ")");
                        }
                    }
                    if (removed > 0) removedAny = true;
                } else if (list.remove(target.mixinShortName)) {
                    removedAny = true;
                    System.out.println("[ChronoMixinPlugin] sniped '" + target.mixinShortName
                            + "' from " + target.configName + "#" + fieldName
                            + " (" + target.reason + ")");
                }
            } catch (NoSuchFieldException ignored) {
                // field not present for this MixinConfig class layout
            } catch (IllegalAccessException e) {
                System.err.println("[ChronoMixinPlugin] reflection denied on "
                        + fieldName + ": " + e);
            }
        }
        // Logged on every call in which none of the three lists held a match.
        if (!removedAny) {
            System.out.println("[ChronoMixinPlugin] '" + target.configName
                    + "' seen but entry '" + target.mixinShortName
                    + (target.prefix ? "*" : "") + "' was absent; nothing to snipe.");
        }
    }
}
