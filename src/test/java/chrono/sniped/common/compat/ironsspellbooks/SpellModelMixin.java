package chrono.sniped.common.compat.ironsspellbooks;

import org.spongepowered.asm.mixin.Mixin;

import software.bernie.geckolib.model.GeoModel;

// Test data: an entry of timeclock-common.mixins.json for chrono's sniper.
@Mixin(value = GeoModel.class, remap = false)
public abstract class SpellModelMixin {

    private void sniped$ironsspellbooks() {
    }
}
