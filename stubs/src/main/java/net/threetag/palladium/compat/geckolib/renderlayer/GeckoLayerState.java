// Stand-in for Palladium's GeckoLib layer state (not Palladium): the animatable of one layer.
package net.threetag.palladium.compat.geckolib.renderlayer;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class GeckoLayerState implements GeoAnimatable {

    public final GeckoRenderLayer layer;

    public GeckoLayerState(GeckoRenderLayer layer) {
        this.layer = layer;
    }
}
