package dev.brilato.client;

import dev.brilato.ArtifactConfig;
import dev.brilato.SpellNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class AirFlightClient {
    private static boolean active;
    private static ClientLevel lastLevel;

    /**
     * Whether the flight cloud should be drawn around the local player: flight is active,
     * cloud particles are enabled in the config and the camera is not in first person.
     */
    public static boolean cloudVisible() {
        net.minecraft.client.Minecraft minecraft = Minecraft.m_91087_();
        return active && minecraft.f_91074_ != null && minecraft.f_91073_ != null
            && ArtifactConfig.CLOUD_PARTICLES.get() && !minecraft.f_91066_.m_92176_().m_90612_();
    }

    /** Applies the flight state sent by the server and mirrors it into the player's persistent data. */
    public static void state(boolean enabled) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Recording the level stops the next tick from treating it as a change and clearing this
        // state.
        lastLevel = minecraft.f_91073_;
        active = enabled;
        if (minecraft.f_91074_ != null) minecraft.f_91074_.getPersistentData().m_128379_("stmAirCloudFlight", enabled);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        // Changing level or losing the player turns flight off locally until the server sends the
        // state again.
        if (lastLevel != minecraft.f_91073_ || minecraft.f_91074_ == null) {
            active = false;
            lastLevel = minecraft.f_91073_;
        }
        // Every queued press is drained, but a toggle is only requested with no screen open. The
        // server decides the resulting state.
        while (AirFlightKeys.TOGGLE.m_90859_()) {
            if (minecraft.f_91074_ != null && minecraft.f_91080_ == null)
                SpellNetwork.CHANNEL.sendToServer(new SpellNetwork.ToggleFlight());
        }
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.m_91104_() || !active) return;
        LocalPlayer player = minecraft.f_91074_;
        // Spectators keep their own flight handling.
        if (!player.m_5833_()) {
            // Keep the player able to fly and flying while the cloud flight is active.
            player.m_150110_().f_35936_ = true;
            player.m_150110_().f_35935_ = true;
        }
        player.f_267362_.m_267771_(0);
    }
}
