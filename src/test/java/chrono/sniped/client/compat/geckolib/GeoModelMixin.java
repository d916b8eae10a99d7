package chrono.sniped.client.compat.geckolib;

import org.spongepowered.asm.mixin.Mixin;

import software.bernie.geckolib.model.GeoModel;

// Test data: an entry of timeclock-common.mixins.json for chrono's sniper.
@Mixin(value = GeoModel.class, remap = false)
public abstract class GeoModelMixin {

    private void sniped$geckolib() {
    }
}
