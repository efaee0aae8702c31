/*
 * Plays a random ambient sound near the player at intervals while they are inside the sword plain,
 * louder closer to its axis. The counter remaining drops only on ticks where TimeClient.step()
 * returns true, and it is reset to 40 on a level change or whenever the player is outside, so the
 * first sound comes 40 counted ticks after entering.
 */
package dev.brilato.client;

import dev.brilato.SwordPlain;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class SwordPlainSounds {
    private static ClientLevel world;
    private static int remaining;

    @SubscribeEvent
    public static void tick(final TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        final Minecraft client = Minecraft.m_91087_();
        if (world != client.f_91073_) {
            world = client.f_91073_;
            remaining = 40;
        }
        if (world == null || client.f_91074_ == null || client.m_91104_() || !TimeClient.step()) return;
        if (!SwordPlain.inside(world, client.f_91074_.m_20183_())) {
            remaining = 40;
            return;
        }
        if (--remaining > 0) return;
        // The next gap is 90 to 200 counted ticks, because m_188503_(111) yields 0 to 110.
        remaining = 90 + world.f_46441_.m_188503_(111);
        // Volume is 0.48 on the axis and falls to 0.16 at 128 blocks or more; at 64 blocks it is
        // 0.32.
        final float volume = (float) (0.16 + 0.32 * Math.max(0, 1.0 - Math.hypot(client.f_91074_.m_20185_() - SwordPlain.centerX(world), client.f_91074_.m_20189_()) / 128.0));
        final SoundEvent sound = switch (world.f_46441_.m_188503_(4)) {
            case 0 -> SoundEvents.f_12516_;
            case 1 -> SoundEvents.f_12520_;
            case 2 -> SoundEvents.f_12317_;
            default -> SoundEvents.f_276532_;
        };
        // The sound is placed 5 blocks away in a random horizontal direction and 3 blocks up, with
        // pitch between 0.8 and 1.25.
        final double angle = world.f_46441_.m_188500_() * Math.PI * 2.0;
        world.m_7785_(
                client.f_91074_.m_20185_() + Math.cos(angle) * 5.0,
                client.f_91074_.m_20186_() + 3.0,
                client.f_91074_.m_20189_() + Math.sin(angle) * 5.0,
                sound, SoundSource.AMBIENT, volume, 0.8f + world.f_46441_.m_188501_() * 0.45f, false
        );
    }
}
