/*
 * Keeps a saved set of UUIDs, one set per server level, for tagged guards that left the level, so
 * other code can later ask once whether a given guard was lost. The leave hook adds entries and
 * consume removes them, and both mark the data dirty so the set is written on save.
 */
package dev.brilato;

import java.util.LinkedHashSet;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato")
public final class AncientGuardLosses extends SavedData {
    /**
     * The set is insertion-ordered, so its first element is the oldest loss still held; re-adding
     * a UUID that is already present keeps its old position.
     */
    private final LinkedHashSet<UUID> lost = new LinkedHashSet<>();

    private static AncientGuardLosses get(ServerLevel level) {
        return level.m_8895_().m_164861_(AncientGuardLosses::load, AncientGuardLosses::new,
                "brilato_ancient_guard_losses");
    }

    private static AncientGuardLosses load(CompoundTag tag) {
        AncientGuardLosses result = new AncientGuardLosses();
        for (Tag saved : tag.m_128437_("Lost", 11)) result.lost.add(NbtUtils.m_129233_(saved));
        return result;
    }

    @Override public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (UUID uuid : lost) list.add(NbtUtils.m_129226_(uuid));
        tag.m_128365_("Lost", list);
        return tag;
    }

    /**
     * Returns true at most once per recorded UUID, since the entry is removed; an unknown UUID
     * returns false without marking the data dirty.
     */
    public static boolean consume(ServerLevel level, UUID uuid) {
        AncientGuardLosses losses = get(level);
        boolean changed = losses.lost.remove(uuid);
        if (changed) losses.m_77762_();
        return changed;
    }

    @SubscribeEvent
    public static void left(EntityLeaveLevelEvent event) {
        Entity entity = event.getEntity();
        if (!(event.getLevel() instanceof ServerLevel level)
                || !entity.m_19880_().contains("brilato_ancient_guard")) return;
        Entity.RemovalReason reason = entity.m_146911_();
        // Only removals whose reason passes m_146965_ count, and a null reason is ignored.
        if (reason == null || !reason.m_146965_()) return;
        AncientGuardLosses losses = get(level);
        losses.lost.add(entity.m_20148_());
        // Keep only the most recent losses; the oldest entries are evicted first.
        while (losses.lost.size() > 4096) losses.lost.remove(losses.lost.iterator().next());
        losses.m_77762_();
    }
}
