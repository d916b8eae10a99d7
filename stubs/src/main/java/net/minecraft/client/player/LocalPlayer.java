// Stand-in for Minecraft 1.20.1's local player (not the game).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class LocalPlayer extends LivingEntity {

    public LocalPlayer(ClientLevel level) {
        super(new EntityType<>(), level);
    }
}
