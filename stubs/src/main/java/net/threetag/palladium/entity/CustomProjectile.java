// Stand-in for Palladium's CustomProjectile (not Palladium): chrono only probes for this class.
package net.threetag.palladium.entity;

public class CustomProjectile {
}
