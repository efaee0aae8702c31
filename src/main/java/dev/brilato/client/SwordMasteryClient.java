package dev.brilato.client;

import dev.brilato.SpellNetwork;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps the client's copy of the sword mastery flag, set only by state packets from the server and
 * reset to false whenever the client level changes. Key presses do not flip the flag; they send a
 * toggle request, and the server's reply updates it.
 */
public final class SwordMasteryClient {
    private static boolean enabled;
    private static ClientLevel world;
    public static boolean active() { return enabled; }
    /**
     * The current level is recorded with the flag so the next tick's level check does not clear it
     * at once.
     */
    public static void state(SpellNetwork.MasteryState state) { world = Minecraft.m_91087_().f_91073_; enabled = state.active(); }
    public static final KeyMapping TOGGLE = ModKeyMappings.SWORD;
    @Mod.EventBusSubscriber(modid="brilato",value=Dist.CLIENT)
    public static class Events {
        /**
         * Every queued press of the key is drained, but a request is sent only while a player
         * exists and no screen is open.
         */
        @SubscribeEvent public static void tick(TickEvent.ClientTickEvent event) {
            if (event.phase!=TickEvent.Phase.END) return; Minecraft mc=Minecraft.m_91087_();
            // A new or missing level clears the flag until the server sends fresh state.
            if (world!=mc.f_91073_){world=mc.f_91073_; enabled=false;}
            while (TOGGLE.m_90859_()) if (mc.f_91074_!=null && mc.f_91080_==null) SpellNetwork.CHANNEL.sendToServer(new SpellNetwork.MasteryToggle());
        }
    }
}
