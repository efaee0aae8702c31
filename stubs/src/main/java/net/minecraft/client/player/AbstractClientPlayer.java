// Stand-in for net.minecraft.client.player.AbstractClientPlayer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    private static final ResourceLocation DEFAULT_SKIN = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    /**
     * Always spawns at 0, 64, 0 facing yaw 0, unlike Minecraft, which uses the level's shared
     * spawn.
     */
    public AbstractClientPlayer(ClientLevel level, GameProfile profile) { super(level, new BlockPos(0, 64, 0), 0.0F, profile); }

    /** getSkinTextureLocation: no skins are downloaded, so the default one */
    public ResourceLocation m_108560_() { return DEFAULT_SKIN; }
}
