// Stand-in for Iron's Spells' main class (not Iron's Spells): chrono only probes for this class.
package io.redspace.ironsspellbooks;

public class IronsSpellbooks {
}
