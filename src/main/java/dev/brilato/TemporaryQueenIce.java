/*
 * Keeps temporary block replacements for each level and reverts them once they expire. place sets
 * the new state and queues an entry with an expiry in game time. The end-of-tick handler drains
 * due entries, at most 256 per tick, restoring a position only if it still holds exactly the
 * placed state. Positions that aren't loaded are pushed back 100 ticks. Saving writes position,
 * both states and expiry but not the retry time, so loaded entries are retried at their expiry.
 */
package dev.brilato;

import java.util.Comparator;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato")
public final class TemporaryQueenIce extends SavedData {
    /**
     * The head is the entry with the earliest retry time, so the tick loop can stop at the first
     * one that isn't due yet.
     */
    private final PriorityQueue<Frozen> pending = new PriorityQueue<>(Comparator.comparingLong(Frozen::retryAt));
    /**
     * Fetches or creates the saved instance in this level's data storage, so each ServerLevel has
     * its own queue.
     */
    private static TemporaryQueenIce get(ServerLevel level) { return level.m_8895_().m_164861_(tag -> load(level, tag), TemporaryQueenIce::new, "stm_temporary_queen_ice"); }
    private static TemporaryQueenIce load(ServerLevel level, CompoundTag tag) {
        TemporaryQueenIce data = new TemporaryQueenIce();
        var blocks = level.m_9598_().m_255025_(Registries.f_256747_);
        // Type 10 selects compound entries, and block states are read against the level's block
        // registry.
        for (Tag entry : tag.m_128437_("Ice", 10)) { CompoundTag item = (CompoundTag) entry; long expires = item.m_128454_("Expires"); data.pending.add(new Frozen(BlockPos.m_122022_(item.m_128454_("Pos")), NbtUtils.m_247651_(blocks, item.m_128469_("Before")), NbtUtils.m_247651_(blocks, item.m_128469_("Ice")), expires, expires)); }
        return data;
    }
    @Override public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Frozen entry : pending) { CompoundTag item = new CompoundTag(); item.m_128356_("Pos", entry.pos.m_121878_()); item.m_128365_("Before", NbtUtils.m_129202_(entry.before)); item.m_128365_("Ice", NbtUtils.m_129202_(entry.ice)); item.m_128356_("Expires", entry.expires); list.add(item); }
        tag.m_128365_("Ice", list);
        return tag;
    }
    static void place(ServerLevel level, BlockPos pos, BlockState before, BlockState ice, int ticks) {
        // Nothing is queued when the block could not be set.
        if (!level.m_7731_(pos, ice, 3)) return;
        TemporaryQueenIce data = get(level);
        long expires = level.m_46467_() + ticks;
        // The position is made immutable because the queue keeps it until expiry.
        data.pending.add(new Frozen(pos.m_7949_(), before, ice, expires, expires));
        // Marks the data dirty so the new entry gets saved.
        data.m_77762_();
    }
    @SubscribeEvent public static void tick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        TemporaryQueenIce data = get(level);
        long now = level.m_46467_();
        // Entries re-queued during this tick get a later retry time, so the same loop cannot poll
        // them again.
        for (int changed = 0; changed < 256 && !data.pending.isEmpty() && data.pending.peek().retryAt <= now; changed++) {
            Frozen entry = data.pending.poll();
            // Unloaded chunks are retried later instead of being restored blindly
            if (!level.m_46805_(entry.pos)) { data.pending.add(new Frozen(entry.pos, entry.before, entry.ice, entry.expires, now + 100)); continue; }
            // If the block has changed since it was placed, the entry is dropped without
            // restoring.
            if (level.m_8055_(entry.pos) == entry.ice) level.m_7731_(entry.pos, entry.before, 3);
            data.m_77762_();
        }
    }
    private record Frozen(BlockPos pos, BlockState before, BlockState ice, long expires, long retryAt) {}
}
