/*
 * Drives client-side lighting on each client tick. CathedralLighting is updated every tick. Every
 * third game tick, the living Hierophant entities within 64 blocks of the player are gathered as
 * light emitters and handed to MagisterLighting. base sets the base level for whichever level is
 * loaded and does nothing when none is.
 */
package dev.brilato.client;

import dev.brilato.CathedralLighting;
import dev.brilato.Hierophant;
import dev.brilato.MagisterLighting;

import java.util.HashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class CathedralLightClient {
    /** Sets the base light level for the current client level. */
    public static void base(int level) {
        var world = Minecraft.m_91087_().f_91073_;
        if (world != null) CathedralLighting.setBase(world, level);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        var minecraft = Minecraft.m_91087_();
        // Work runs once per tick, in the END phase, and only when a level and a player are
        // present and the game is not paused.
        if (event.phase != TickEvent.Phase.END || minecraft.f_91073_ == null
                || minecraft.f_91074_ == null || minecraft.m_91104_()) return;
        CathedralLighting.update(minecraft.f_91073_);
        // Emitter scanning is limited to game times divisible by 3.
        if (minecraft.f_91073_.m_46467_() % 3 != 0) return;
        var emitters = new HashMap<Long, Integer>();
        for (var entity : minecraft.f_91073_.m_104735_()) {
            if (!(entity instanceof Hierophant hierophant) || !hierophant.m_6084_()
                    || hierophant.m_20280_(minecraft.f_91074_) > 64.0 * 64.0) continue;
            // Light is placed at the block 0.75 above the entity's feet, and only if that block is
            // loaded.
            BlockPos pos = BlockPos.m_274561_(hierophant.m_20185_(), hierophant.m_20186_() + 0.75,
                    hierophant.m_20189_());
            if (minecraft.f_91073_.m_46805_(pos)) {
                // Entries are keyed by the packed block position. When several entities share a
                // block the brightest wins: clones give 8, cardinal ones 12 and others 11. An
                // empty map is still passed on when no entity qualifies.
                emitters.merge(pos.m_121878_(),
                        hierophant.isClone() ? 8 : hierophant.cardinal() ? 12 : 11, Math::max);
            }
        }
        MagisterLighting.update(minecraft.f_91073_, emitters);
    }

    private CathedralLightClient() {}
}
