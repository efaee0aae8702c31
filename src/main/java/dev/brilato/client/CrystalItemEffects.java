/*
 * Every eighth value of the local player's f_19797_ counter, while m_91104_ is false and
 * TimeClient.step allows it, spawns one drifting particle for each nearby player holding a saint
 * talisman and for each dropped one, with at most 16 particles per pass.
 */
package dev.brilato.client;

import dev.brilato.BrilaTo;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Occasional particles around nearby saint talismans, held or dropped. */
@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class CrystalItemEffects {

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        Minecraft m = Minecraft.m_91087_();
        if (event.phase != TickEvent.Phase.END || m.f_91073_ == null || m.f_91074_ == null) return;
        if (m.m_91104_() || m.f_91074_.f_19797_ % 8 != 0 || !TimeClient.step()) return;

        int spawned = 0;
        for (var e : m.f_91073_.m_104735_()) {
            // This is a squared distance, so only entities within 32 blocks count.
            if (e.m_20280_(m.f_91074_) > 1024) continue;
            Vec3 pos = null;
            if (e instanceof Player p
                    && (p.m_21205_().m_150930_(BrilaTo.SAINT_TALISMAN.get())
                    || p.m_21206_().m_150930_(BrilaTo.SAINT_TALISMAN.get()))) {
                // The particle is placed 0.65 along m_20154_ from m_146892_ and 0.5 lower.
                pos = p.m_146892_().m_82549_(p.m_20154_().m_82490_(0.65)).m_82520_(0, -0.5, 0);
            } else if (e instanceof ItemEntity it
                    && it.m_32055_().m_150930_(BrilaTo.SAINT_TALISMAN.get())) {
                // Dropped talismans emit 0.2 above their position.
                pos = it.m_20182_().m_82520_(0, 0.2, 0);
            }
            if (pos == null) continue;
            RandomSource r = m.f_91073_.f_46441_;
            // Each particle is jittered up to 0.15 on each axis and gets a slow upward speed of
            // 0.008.
            m.f_91073_.m_7106_(ParticleTypes.f_123810_,
                    pos.f_82479_ + (r.m_188500_() - 0.5) * 0.3,
                    pos.f_82480_ + (r.m_188500_() - 0.5) * 0.3,
                    pos.f_82481_ + (r.m_188500_() - 0.5) * 0.3, 0, 0.008, 0);
            // The cap bounds the cost in crowded areas.
            if (++spawned >= 16) break;
        }
    }
}
