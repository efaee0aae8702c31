/*
 * Keeps two tick countdowns received from the server, lowers each by one every client tick and
 * draws them in whole seconds above the hotbar. A change of client level clears both, so a
 * countdown never carries over into another world. Counting stops while there is no level or while
 * m_91104_ is true.
 */
package dev.brilato.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client HUD showing the phase and time countdowns set by the server, centred above the hotbar.
 */
@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class AbilityTimerHud {
    private static int phase;
    private static int time;
    private static ClientLevel level;

    /**
     * Negative values are clamped to zero. Recording the current level stops the next tick from
     * treating it as a change and clearing the new values.
     */
    public static void set(int phaseTicks, int timeTicks) {
        phase = Math.max(0, phaseTicks);
        time = Math.max(0, timeTicks);
        Minecraft minecraft = Minecraft.m_91087_();
        level = minecraft.f_91073_;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Counting only in the END phase lowers each value once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ != level) {
            level = minecraft.f_91073_;
            phase = time = 0;
        }
        if (minecraft.f_91073_ == null || minecraft.m_91104_()) return;
        if (phase > 0) phase--;
        if (time > 0) time--;
    }

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91066_.f_92062_ || minecraft.f_91074_ == null) return;
        GuiGraphics graphics = event.getGuiGraphics();
        // The phase line sits 64 pixels above the bottom edge. The time line moves 12 pixels
        // higher when the phase line is shown.
        int y = graphics.m_280206_() - 64;
        if (phase > 0) {
            // Adding 19 before dividing rounds up. For example, 21 ticks shows 2 seconds and 1
            // tick shows 1.
            var component = Component.m_237110_("hud.brilato.phase", (phase + 19) / 20);
            graphics.m_280614_(minecraft.f_91062_, component, (graphics.m_280182_() - minecraft.f_91062_.m_92852_(component)) / 2, y, 0xC8E4FF, true);
            y -= 12;
        }
        if (time > 0) {
            var component = Component.m_237110_("hud.brilato.time", (time + 19) / 20);
            graphics.m_280614_(minecraft.f_91062_, component, (graphics.m_280182_() - minecraft.f_91062_.m_92852_(component)) / 2, y, 0xF0EDC8, true);
        }
    }
}
