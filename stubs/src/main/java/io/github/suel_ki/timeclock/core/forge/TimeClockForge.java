// Stand-in for TimeClock's Forge mod class (not TimeClock): constructing it registers TimeClock's
// compat registries.
package io.github.suel_ki.timeclock.core.forge;

import net.minecraftforge.fml.common.Mod;

@Mod("timeclock")
public class TimeClockForge {

    public TimeClockForge() {
        registerCompatRegistries();
    }

    public void registerCompatRegistries() {
        System.out.println("[TimeClock] registered compat registries: irons_spellbooks");
    }
}
