/*
 * Plays a requiem once for each dying SwordLord the client sees, plays a finale when asked, and
 * keeps the game's own music stopped while either runs. All state is static: the current sound,
 * the level it belongs to, the entity ids already handled and a start grace counter. A level
 * change stops the track and clears the ids. Each client tick scans for dying lords, calls play,
 * then either silences music again or drops a track that has finished.
 */
package dev.brilato.client;

import dev.brilato.BrilaTo;
import dev.brilato.SwordLord;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class SwordLordDeathMusic {
    /**
     * Null when no track is playing or the last one has ended.
     */
    private static SimpleSoundInstance current;
    private static ClientLevel level;
    private static int startGrace;
    /**
     * Ids that already triggered the requiem in this level; add returns false for a repeat, so
     * each lord is heard only once.
     */
    private static final Set<Integer> played = new HashSet<>();
    private SwordLordDeathMusic() {}

    public static void play(int entityId, Vec3 position) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) return;
        // A different level makes old ids and the old track meaningless, so both are dropped
        // before deciding.
        if (level != minecraft.f_91073_) { if (current != null) minecraft.m_91106_().m_120399_(current); played.clear(); level = minecraft.f_91073_; current = null; }
        // the finale, once started, is never replaced by the requiem
        if (!played.add(entityId) || current != null && current.m_7904_().equals(BrilaTo.FINALE.get().m_11660_())) return;
        if (current != null) minecraft.m_91106_().m_120399_(current);
        // The game's music is stopped so it does not overlap the requiem.
        minecraft.m_91397_().m_120186_();
        current = SimpleSoundInstance.m_119745_(BrilaTo.SWORD_LORD_REQUIEM.get());
        level = minecraft.f_91073_;
        // For 10 ticks the track counts as playing even if the sound engine does not report it
        // yet.
        startGrace = 10;
        minecraft.m_91106_().m_120367_(current);
    }
    /**
     * Unlike play, the finale skips the id check and always replaces whatever is playing.
     */
    public static void finale() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) return;
        if (current != null) minecraft.m_91106_().m_120399_(current);
        minecraft.m_91397_().m_120186_();
        current = SimpleSoundInstance.m_119745_(BrilaTo.FINALE.get());
        level = minecraft.f_91073_;
        startGrace = 10;
        minecraft.m_91106_().m_120367_(current);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ != level) { if (current != null) minecraft.m_91106_().m_120399_(current); current = null; level = minecraft.f_91073_; played.clear(); }
        // A lord counts as dying once its death timer runs or its health is at or below zero; the
        // played set keeps this per-tick scan from restarting the requiem.
        if (minecraft.f_91073_ != null) for (Entity entity : minecraft.f_91073_.m_104735_()) if (entity instanceof SwordLord lord && (lord.f_20919_ > 0 || lord.m_21223_() <= 0)) play(lord.m_19879_(), lord.m_20182_());
        // With no track, vanilla music is left alone.
        if (current == null) return;
        // keep vanilla music silenced while the track runs, with a short grace period before it reports as active
        if (startGrace-- > 0 || minecraft.m_91106_().m_120403_(current)) minecraft.m_91397_().m_120186_();
        else current = null;
    }
}
