package chrono.mixin.compat.timeclock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * <h1>Defensive no-op for TimeClock's IronsSpellbooks compat bridge</h1>
 *
 * <p>Cancels {@code TimeClockForge#registerCompatRegistries} whenever
 * the IronsSpellbooks main class is found on the classpath. The target
 * is referenced by name only, so the mixin does nothing when TimeClock
 * is absent.</p>
 */
@Pseudo
@Mixin(targets = "io.github.suel_ki.timeclock.core.forge.TimeClockForge", remap = false)
public abstract class TimeClockForgeCompatGuardMixin {

    /**
     * With require = 0, a TimeClock build without registerCompatRegistries does not fail to start,
     * and the guard simply never runs.
     */
    @Inject(
            method = "registerCompatRegistries",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private void chrono$skipCompatWhenIronsSpellsPresent(CallbackInfo ci) {
        // Without IronsSpellbooks, TimeClock's registration proceeds unchanged.
        if (!chrono$classOnClasspath("io.redspace.ironsspellbooks.IronsSpellbooks")) {
            return;
        }
        System.out.println("[ChronoMixinPlugin/TimeClockGuard] skipping TimeClock#registerCompatRegistries "
                + "because irons_spellbooks is installed - the TimeClock IronsSpells bridge has proven "
                + "fragile across versions, so we disable it unconditionally to keep the pack bootable.");
        // Cancelling at HEAD skips the whole method body, so none of its compat registries are
        // registered.
        ci.cancel();
    }

    // Looks the class file up as a resource so the class itself is not loaded.
    private static boolean chrono$classOnClasspath(String name) {
        // The dotted name becomes a resource path, for example
        // io.redspace.ironsspellbooks.IronsSpellbooks becomes
        // io/redspace/ironsspellbooks/IronsSpellbooks.class. Only this class's loader is searched.
        return TimeClockForgeCompatGuardMixin.class.getClassLoader()
                .getResource(name.replace('.', '/') + ".class") != null;
    }
}
