package chrono.mixin.client.access;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Timer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the client's private frame timer, for the local player's partial tick under pausetime.
 */
@Mixin(value = Minecraft.class, remap = false)
public interface MinecraftAccessor {

    @Accessor(value = "f_90991_", remap = false)
    Timer getTimer();
}
