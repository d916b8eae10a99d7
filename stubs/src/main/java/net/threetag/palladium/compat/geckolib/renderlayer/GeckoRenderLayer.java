// Stand-in for Palladium's GeckoLib render layer (not Palladium): the locations it resolved.
package net.threetag.palladium.compat.geckolib.renderlayer;

import net.minecraft.resources.ResourceLocation;

public class GeckoRenderLayer {

    public final ResourceLocation cachedTexture;
    public final ResourceLocation cachedModel;
    public final ResourceLocation animationLocation;

    public GeckoRenderLayer(ResourceLocation cachedTexture, ResourceLocation cachedModel, ResourceLocation animationLocation) {
        this.cachedTexture = cachedTexture;
        this.cachedModel = cachedModel;
        this.animationLocation = animationLocation;
    }
}
