/*
 * At the end of each client tick while time runs, on every other tick of the local player, spawns
 * rune particles around each Time Altar block that a nearby grounded player stands on. Each altar
 * gets eleven runes per pass, seven scattered at random and four circling with the game time, and
 * each spawn passes the altar centre and an angle where a velocity would go.
 */
package dev.brilato.client;

import dev.brilato.BrilaTo;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Circular runes over players standing on the Time Altar. */
@Mod.EventBusSubscriber(modid = "brilato", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TimeAltarVisuals {
    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !TimeClient.step()) return;
        Minecraft minecraft = Minecraft.m_91087_();
        // Runs only on even values of the local player's tick counter, halving the spawn rate.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || minecraft.m_91104_() || minecraft.f_91074_.f_19797_ % 2 != 0) return;
        Set<BlockPos> decorated = new HashSet<>();
        for (AbstractClientPlayer player : minecraft.f_91073_.m_6907_()) {
            // Players beyond squared distance 4096, that is 64 blocks, from the local player are
            // skipped.
            if (!player.m_6084_() || player.m_5803_() || !player.m_20096_() || player.m_20280_(minecraft.f_91074_) > 4096.0D) continue;
            // Samples the block 0.05 below the bottom of the player's bounding box.
            BlockPos altar = BlockPos.m_274561_(player.m_20185_(), player.m_20191_().f_82289_ - 0.05D, player.m_20189_());
            // decorated lets an altar shared by several players be decorated only once per pass.
            if (!minecraft.f_91073_.m_8055_(altar).m_60713_(BrilaTo.TIME_ALTAR.get()) || !decorated.add(altar)) continue;
            for (int index = 0; index < 7; index++) {
                // Random placement: 2 to 5.5 blocks from the block centre and 0.4 to 2.9 above the
                // block.
                double angle = minecraft.f_91073_.f_46441_.m_188500_() * Math.PI * 2.0D, radius = 2.0D + minecraft.f_91073_.f_46441_.m_188500_() * 3.5D, centerX = altar.m_123341_() + 0.5D, centerZ = altar.m_123343_() + 0.5D;
                minecraft.f_91073_.m_7106_(BrilaTo.TIME_RUNE.get(), centerX + Math.cos(angle) * radius, altar.m_123342_() + 0.40D + minecraft.f_91073_.f_46441_.m_188500_() * 2.50D, centerZ + Math.sin(angle) * radius, centerX, centerZ, angle);
            }
            /* Four runes circle the altar at a fixed radius, turning with the game time. */
            for (int index = 0; index < 4; index++) {
                // The angle advances 0.08 rad per game-time tick, and the quarter-turn offsets
                // keep the four runes 90 degrees apart.
                double angle = minecraft.f_91073_.m_46467_() * 0.08D + index * Math.PI * 0.5D, centerX = altar.m_123341_() + 0.5D, centerZ = altar.m_123343_() + 0.5D;
                minecraft.f_91073_.m_7106_(BrilaTo.TIME_RUNE.get(), centerX + Math.cos(angle) * 5.5D, altar.m_123342_() + 1.0D + minecraft.f_91073_.f_46441_.m_188500_() * 2.50D, centerZ + Math.sin(angle) * 5.5D, centerX, centerZ, angle);
            }
        }
    }
    private TimeAltarVisuals() {}
}
