/*
 * Schedules natural Hierophant arrivals near naturally spawned hostile mobs. Spawn finalization
 * adds qualifying mobs to a per-level roster of UUIDs. The level tick examines each one once it is
 * at least 2 ticks old, marks it as rolled, and may queue one pending arrival with a random due
 * time and an expiry. Every 20 ticks the queued arrival is dropped once expired, or tried once
 * due: up to 24 positions around the host are tested before the Hierophant spawns and a cooldown
 * starts. The queue and cooldown persist in per-level saved data, and the roster is memory-only.
 */
package dev.brilato;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato")
public final class HierophantArrivals {
    /**
     * Persistent-data flag on a mob. Once set, the mob is never rolled again, even after reload.
     */
    private static final String ROLLED = "stmHierophantEncounterRolled";
    /**
     * Holds only UUIDs, resolved against the level each tick. The roster is dropped by unload and
     * on server stop.
     */
    private static final Map<ServerLevel, Set<UUID>> NEW_HOSTILES = new IdentityHashMap<>();

    private HierophantArrivals() {
    }

    /**
     * One saved-data instance per level under that name. Arrivals::load is used when saved data
     * exists, otherwise a new empty instance.
     */
    private static Arrivals data(ServerLevel level) {
        return level.m_8895_().m_164861_(Arrivals::load, Arrivals::new,
                "stm_hierophant_natural_arrivals");
    }

    /**
     * Lowest priority, so cancellations by other handlers are already visible to isSpawnCancelled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void spawned(MobSpawnEvent.FinalizeSpawn event) {
        Mob mob = event.getEntity();
        if (!event.isSpawnCancelled() && event.getSpawnType() == MobSpawnType.NATURAL
                && mob instanceof Enemy && !(mob instanceof Hierophant)
                && !mob.getPersistentData().m_128471_(ROLLED)) {
            NEW_HOSTILES.computeIfAbsent(event.getLevel().m_6018_(), ignored -> new HashSet<>()).add(mob.m_20148_());
        }
    }

    /**
     * Counts live loaded Hierophants and notes whether any is within the configured separation.
     * Squared distances are compared, so a separation of 64 tests against 4096. The decision
     * itself is left to SwordLordArrivalMath together with game time and the cooldown.
     */
    private static boolean blocked(ServerLevel level, Arrivals data, Vec3 position) {
        int loaded = 0;
        boolean nearby = false;
        double separation = SwordLordConfig.ARRIVAL_SEPARATION.get();
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof Hierophant hierophant && hierophant.m_6084_()) {
                loaded++;
                nearby |= hierophant.m_20182_().m_82557_(position) < separation * separation;
            }
        }
        return SwordLordArrivalMath.blocked(level.m_46467_(), data.nextArrival, loaded,
                SwordLordConfig.ARRIVAL_MAX_LOADED.get(), nearby);
    }

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)
                || SpellShutdown.stopping() || !TimeMagic.step(level)) {
            return;
        }
        Arrivals data = data(level);
        long now = level.m_46467_();
        // Turning natural spawns off discards any queued arrival, marked dirty so the empty queue
        // is saved.
        if (!SwordLordConfig.NATURAL_SPAWNS.get() && !data.pending.isEmpty()) {
            data.pending.clear();
            data.m_77762_();
        }
        Set<UUID> roster = NEW_HOSTILES.get(level);
        if (roster != null) {
            var hostiles = roster.iterator();
            while (hostiles.hasNext()) {
                Entity entity = level.m_8791_(hostiles.next());
                // Mobs that are no longer found, or fail m_6084_, leave the roster unexamined.
                if (!(entity instanceof Mob mob) || !mob.m_6084_()) {
                    hostiles.remove();
                    continue;
                }
                // Younger mobs stay in the roster and are retried on later ticks.
                if (mob.f_19797_ < 2) {
                    continue;
                }
                // Removed before any check, so each mob is examined at most once.
                hostiles.remove();
                if (mob.getPersistentData().m_128471_(ROLLED)) {
                    continue;
                }
                // The flag is set before the remaining checks, so a mob that fails them still
                // never gets another chance.
                mob.getPersistentData().m_128379_(ROLLED, true);
                if (!SwordLordConfig.NATURAL_SPAWNS.get()) {
                    continue;
                }
                if (mob.m_21233_() < SwordLordConfig.ARRIVAL_MIN_HEALTH.get()) {
                    continue;
                }
                // A new arrival is queued only while the queue is empty, so it never holds more
                // than one entry.
                if (!data.pending.isEmpty() || blocked(level, data, mob.m_20182_())) {
                    continue;
                }
                if (level.f_46441_.m_188500_() >= SwordLordConfig.ARRIVAL_CHANCE.get()) {
                    continue;
                }
                int minimumDelay = SwordLordConfig.ARRIVAL_DELAY_MIN.get();
                // Guards against a maximum configured below the minimum. A minimum of 300 with a
                // maximum of 100 becomes 300 and 300, and the bound passed to m_188503_ is 1.
                int maximumDelay = Math.max(minimumDelay, SwordLordConfig.ARRIVAL_DELAY_MAX.get());
                long due = now + minimumDelay + level.f_46441_.m_188503_(maximumDelay - minimumDelay + 1);
                data.pending.add(new Pending(mob.m_20148_(), mob.m_20182_(), due,
                        now + Math.max(maximumDelay + 20L, SwordLordConfig.ARRIVAL_EXPIRY.get())));
                data.m_77762_();
            }
            if (roster.isEmpty()) {
                NEW_HOSTILES.remove(level);
            }
        }
        // Queue processing runs only on game times divisible by 20.
        if (now % 20L != 0) {
            return;
        }
        Iterator<Pending> pending = data.pending.iterator();
        while (pending.hasNext()) {
            Pending arrival = pending.next();
            if (SwordLordArrivalMath.expired(now, arrival.expires)) {
                pending.remove();
                data.m_77762_();
                continue;
            }
            if (now < arrival.due) {
                continue;
            }
            Entity hostEntity = level.m_8791_(arrival.host);
            if (hostEntity instanceof Mob host && host.m_6084_() && host instanceof Enemy) {
                Vec3 center = hostEntity.m_20182_();
                // Being blocked at due time drops the arrival instead of retrying it.
                if (blocked(level, data, center)) {
                    pending.remove();
                    data.m_77762_();
                    continue;
                }
                // The arrival stays queued while the host position fails m_46805_ or m_45924_
                // finds no player within 128.
                if (!level.m_46805_(BlockPos.m_274446_(center))
                        || level.m_45924_(center.f_82479_, center.f_82480_, center.f_82481_, 128, false) == null) {
                    continue;
                }
                Hierophant hierophant = HierophantRegistry.MAGE.get().m_20615_(level);
                if (hierophant == null) {
                    pending.remove();
                    data.m_77762_();
                    continue;
                }
                boolean spawned = false;
                // Each attempt picks a random angle and a horizontal distance from 6 to 16 blocks,
                // at the host's height.
                for (int attempt = 0; attempt < 24; attempt++) {
                    double angle = level.f_46441_.m_188500_() * Math.PI * 2;
                    double distance = 6 + level.f_46441_.m_188500_() * 10;
                    BlockPos candidate = BlockPos.m_274561_(center.f_82479_ + Math.cos(angle) * distance,
                            center.f_82480_, center.f_82481_ + Math.sin(angle) * distance);
                    if (!level.m_46805_(candidate)) {
                        continue;
                    }
                    BlockPos ground = findGround(level, hierophant, candidate, center.f_82480_);
                    // Rejects ground within 5 of the top limit, at or below the minimum height, or
                    // where m_76178_ fails for the fluid below.
                    if (ground == null || ground.m_123342_() >= level.m_151558_() - 5
                            || ground.m_123342_() <= level.m_141937_()
                            || !level.m_6425_(ground.m_7495_()).m_76178_()) {
                        continue;
                    }
                    hierophant.m_7678_(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5,
                            level.f_46441_.m_188501_() * 360.0f, 0);
                    // Rechecks the blocking rule at the exact spawn position, since it can differ
                    // from the host's.
                    if (blocked(level, data, hierophant.m_20182_()) || !level.m_45786_(hierophant)) {
                        continue;
                    }
                    if (!level.m_8055_(ground.m_7495_()).m_60838_(level, ground.m_7495_())) {
                        continue;
                    }
                    hierophant.beginArrival();
                    spawned = level.m_7967_(hierophant);
                    break;
                }
                // When all 24 attempts fail, the entry stays and is tried again on the next
                // 20-tick pass until it expires.
                if (spawned) {
                    pending.remove();
                    data.nextArrival = now + SwordLordConfig.ARRIVAL_COOLDOWN.get();
                    data.m_77762_();
                }
            } else if (level.m_46805_(BlockPos.m_274446_(arrival.origin))) {
                pending.remove();
                data.m_77762_();
            }
        }
    }

    /**
     * Scans up to 20 blocks up and down from the floor of the anchor, alternating above and below.
     * It returns the first spot that passes the block and fluid tests and m_45786_. If none
     * passes, it falls back to the MOTION_BLOCKING_NO_LEAVES heightmap, which the caller checks
     * again.
     */
    private static BlockPos findGround(ServerLevel level, Hierophant hierophant, BlockPos candidate, double anchor) {
        int start = (int) Math.floor(anchor);
        for (int delta = 0; delta <= 20; delta++) {
            for (int sign : new int[]{1, -1}) {
                BlockPos at = new BlockPos(candidate.m_123341_(), start + delta * sign, candidate.m_123343_());
                if (at.m_123342_() <= level.m_141937_() || at.m_123342_() >= level.m_151558_() - 3
                        || !level.m_6425_(at.m_7495_()).m_76178_()
                        || !level.m_8055_(at.m_7495_()).m_60838_(level, at.m_7495_())) {
                    continue;
                }
                hierophant.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0, 0);
                if (level.m_45786_(hierophant)) {
                    return at;
                }
            }
        }
        return level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, candidate);
    }

    /**
     * Clears only the in-memory roster. The saved queue is kept.
     */
    public static void unload(ServerLevel level) {
        NEW_HOSTILES.remove(level);
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        NEW_HOSTILES.clear();
    }

    private record Pending(UUID host, Vec3 origin, long due, long expires) {
    }

    private static final class Arrivals extends SavedData {
        final List<Pending> pending = new ArrayList<>();
        long nextArrival;

        /**
         * The cooldown is clamped to zero or more. Data from another version is marked dirty, so
         * the next save writes version 2. Only the first list entry is read, matching the
         * single-entry queue, and it needs a host UUID.
         */
        static Arrivals load(CompoundTag tag) {
            Arrivals data = new Arrivals();
            data.nextArrival = Math.max(0, tag.m_128454_("nextArrival"));
            if (tag.m_128451_("arrivalPolicyVersion") != 2) {
                // Data from another policy version keeps only the cooldown.
                data.m_77762_();
                return data;
            }
            ListTag list = tag.m_128437_("arrivals", 10);
            if (!list.isEmpty()) {
                CompoundTag arrival = list.m_128728_(0);
                if (arrival.m_128403_("host")) {
                    data.pending.add(new Pending(arrival.m_128342_("host"),
                            new Vec3(arrival.m_128459_("x"), arrival.m_128459_("y"), arrival.m_128459_("z")),
                            arrival.m_128454_("due"), arrival.m_128454_("expires")));
                }
            }
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128405_("arrivalPolicyVersion", 2);
            tag.m_128356_("nextArrival", nextArrival);
            ListTag list = new ListTag();
            for (Pending arrival : pending) {
                CompoundTag entry = new CompoundTag();
                entry.m_128362_("host", arrival.host);
                entry.m_128347_("x", arrival.origin.f_82479_);
                entry.m_128347_("y", arrival.origin.f_82480_);
                entry.m_128347_("z", arrival.origin.f_82481_);
                entry.m_128356_("due", arrival.due);
                entry.m_128356_("expires", arrival.expires);
                list.add(entry);
            }
            tag.m_128365_("arrivals", list);
            return tag;
        }
    }
}
