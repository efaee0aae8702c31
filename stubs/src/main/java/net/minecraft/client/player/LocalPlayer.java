// Stand-in for net.minecraft.client.player.LocalPlayer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.GameType;

/** The player on the client; the host keeps it in step with its server player. */
public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;
    /** Stand-in, set by the host: closes the menu the server player has open. */
    public Runnable standinCloseContainerOnServer = () -> {};

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
    }

    @Override public boolean m_5833_() { return minecraft.f_91072_.m_105295_() == GameType.SPECTATOR; }

    @Override public boolean m_7500_() { return minecraft.f_91072_.m_105295_() == GameType.CREATIVE; }

    /** closeContainer: tells the server, then closes the client's menu */
    @Override public void m_6915_() {
        standinCloseContainerOnServer.run();
        super.m_6915_();
    }
}
