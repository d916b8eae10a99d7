// Stand-in for GeckoLib's GeoAnimatable (not GeckoLib).
package software.bernie.geckolib.core.animatable;

public interface GeoAnimatable {
}
