/*
 * Lets a sword lord arrive near naturally spawned hostile mobs. The spawn handler only queues new
 * hostiles per level in memory. The level tick later rolls each one once and keeps at most one
 * pending arrival in per-level saved data. Every 20 ticks it tries to place a lord 6 to 16 blocks
 * from the host once that arrival is due. The rolled flag stops a mob from being rolled twice, and
 * the saved cooldown spaces out arrivals.
 */
package dev.brilato;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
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
public final class SwordLordArrivals {
    /**
     * This persistent-data flag is set on a mob once it has been rolled, so both handlers skip
     * that mob afterward.
     */
    private static final String ROLLED = "stmSwordLordEncounterRolled";
    /**
     * Keyed by level identity, this map holds mob UUIDs waiting for their roll. It lives only in
     * memory and is cleared when the server stops.
     */
    private static final Map<ServerLevel, Set<UUID>> NEW_HOSTILES = new IdentityHashMap<>();

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void spawned(MobSpawnEvent.FinalizeSpawn event) {
        // Runs at lowest priority so it sees the final cancel state. Only uncancelled natural
        // Enemy spawns that are not lords and not already rolled are queued.
        Mob mob = event.getEntity();
        if (event.isSpawnCancelled()
                || event.getSpawnType() != MobSpawnType.NATURAL
                || !(mob instanceof Enemy)
                || mob instanceof SwordLord
                || mob.getPersistentData().m_128471_(ROLLED)) return;
        NEW_HOSTILES.computeIfAbsent(event.getLevel().m_6018_(), level -> new HashSet<>()).add(mob.m_20148_());
    }

    private static Arrivals data(ServerLevel level) {
        return level.m_8895_().m_164861_(Arrivals::load, Arrivals::new, "stm_sword_lord_natural_arrivals");
    }

    private static boolean blocked(ServerLevel level, Arrivals data, Vec3 around) {
        // Every live lord in the level counts toward the cap, and squared distances to the given
        // point are tested against the squared separation.
        int loaded = 0;
        boolean nearby = false;
        double separation = (double) SwordLordConfig.ARRIVAL_SEPARATION.get();
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof SwordLord lord && lord.m_6084_()) {
                loaded++;
                if (lord.m_20182_().m_82557_(around) < separation * separation) nearby = true;
            }
        }
        return SwordLordArrivalMath.blocked(level.m_46467_(), data.nextArrival, loaded,
                (int) SwordLordConfig.ARRIVAL_MAX_LOADED.get(), nearby);
    }

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.level instanceof ServerLevel level)
                || SpellShutdown.stopping() || !TimeMagic.step(level)) return;
        Arrivals data = data(level);
        long now = level.m_46467_();
        // With natural spawns turned off, any waiting arrival is dropped at once.
        if (!(boolean) SwordLordConfig.NATURAL_SPAWNS.get() && !data.pending.isEmpty()) {
            data.pending.clear();
            data.m_77762_();
        }
        Set<UUID> candidates = NEW_HOSTILES.get(level);
        if (candidates != null) {
            var iterator = candidates.iterator();
            while (iterator.hasNext()) {
                Entity entity = level.m_8791_(iterator.next());
                if (!(entity instanceof Mob mob) || !mob.m_6084_()) {
                    iterator.remove();
                    continue;
                }
                // Wait a couple of ticks so the mob is fully set up before rolling.
                if (mob.f_19797_ < 2) continue;
                iterator.remove();
                if (mob.getPersistentData().m_128471_(ROLLED)) continue;
                // The flag is set before the roll, so a mob that fails any check is not tried
                // again.
                mob.getPersistentData().m_128379_(ROLLED, true);
                // Only one arrival may be pending at a time, and the random draw passes only when
                // it is below ARRIVAL_CHANCE.
                if (!(boolean) SwordLordConfig.NATURAL_SPAWNS.get()
                        || mob.m_21233_() < (double) SwordLordConfig.ARRIVAL_MIN_HEALTH.get()
                        || !data.pending.isEmpty()
                        || blocked(level, data, mob.m_20182_())
                        || level.f_46441_.m_188500_() >= (double) SwordLordConfig.ARRIVAL_CHANCE.get()) continue;
                int minimum = (int) SwordLordConfig.ARRIVAL_DELAY_MIN.get();
                // If the configured maximum is lower than the minimum, it is raised to the
                // minimum. With 200 and 600, due falls between now + 200 and now + 600. Expiry is
                // at least now + 620, so the entry outlives its latest due time by 20 or more
                // ticks.
                int maximum = Math.max(minimum, (int) SwordLordConfig.ARRIVAL_DELAY_MAX.get());
                long due = now + minimum + level.f_46441_.m_188503_(maximum - minimum + 1);
                long expires = now + Math.max(maximum + 20L, (int) SwordLordConfig.ARRIVAL_EXPIRY.get());
                data.pending.add(new Pending(mob.m_20148_(), mob.m_20182_(), due, expires));
                data.m_77762_();
            }
            if (candidates.isEmpty()) NEW_HOSTILES.remove(level);
        }
        if (now % 20 != 0) return;
        var iterator = data.pending.iterator();
        while (iterator.hasNext()) {
            Pending pending = iterator.next();
            if (SwordLordArrivalMath.expired(now, pending.expires)) {
                iterator.remove();
                data.m_77762_();
                continue;
            }
            if (now < pending.due) continue;
            Entity host = level.m_8791_(pending.host);
            if (!(host instanceof Mob mob) || !mob.m_6084_() || !(host instanceof Enemy)) {
                // Only drop the arrival once its origin is loaded and the host is really gone.
                if (level.m_46805_(BlockPos.m_274446_(pending.origin))) {
                    iterator.remove();
                    data.m_77762_();
                }
                continue;
            }
            Vec3 origin = host.m_20182_();
            // This is re-checked at the host's current position; a blocked arrival is dropped, not
            // delayed.
            if (blocked(level, data, origin)) {
                iterator.remove();
                data.m_77762_();
                continue;
            }
            // While the spot fails the load check or the 128-block lookup around it returns null,
            // the entry waits until it expires.
            if (!level.m_46805_(BlockPos.m_274446_(origin))
                    || level.m_45924_(origin.f_82479_, origin.f_82480_, origin.f_82481_, 128.0, false) == null) continue;
            SwordLord lord = SwordLordRegistry.LORD.get().m_20615_(level);
            if (lord == null) {
                iterator.remove();
                data.m_77762_();
                continue;
            }
            boolean placed = false;
            // Tries up to 24 random spots on a ring 6 to 16 blocks around the host, starting each
            // search at the host's height.
            for (int attempt = 0; attempt < 24; attempt++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2;
                double distance = 6 + level.f_46441_.m_188500_() * 10;
                BlockPos column = BlockPos.m_274561_(origin.f_82479_ + Math.cos(angle) * distance, origin.f_82480_,
                        origin.f_82481_ + Math.sin(angle) * distance);
                if (!level.m_46805_(column)) continue;
                BlockPos ground = findGround(level, lord, column, origin.f_82480_);
                // findGround may return its heightmap fallback, so the height bounds and the block
                // below are checked again here.
                if (ground == null || ground.m_123342_() >= level.m_151558_() - 5
                        || ground.m_123342_() <= level.m_141937_()
                        || !level.m_6425_(ground.m_7495_()).m_76178_()) continue;
                lord.m_7678_(ground.m_123341_() + .5, ground.m_123342_(), ground.m_123343_() + .5,
                        level.f_46441_.m_188501_() * 360f, 0f);
                // The lord is not yet added, so blocked counts only other lords. The final spot
                // must also pass the level's space check and the check on the block below.
                if (blocked(level, data, lord.m_20182_())
                        || !level.m_45786_(lord)
                        || !level.m_8055_(ground.m_7495_()).m_60838_(level, ground.m_7495_())) continue;
                lord.beginArrival();
                // The loop stops at the first accepted spot even if adding fails. An unplaced
                // arrival stays pending and is retried 20 ticks later.
                placed = level.m_7967_(lord);
                break;
            }
            if (!placed) continue;
            iterator.remove();
            data.nextArrival = now + (int) SwordLordConfig.ARRIVAL_COOLDOWN.get();
            data.m_77762_();
        }
    }

    /**
     * Tests heights at the origin, then +1, -1, +2, -2 and so on up to 20 away, trying offset 0
     * twice. Heights outside the limits, or whose block below fails either check, are skipped.
     * Returns the first height where the lord, moved there, passes the space check. The lord is
     * left moved, and the caller repositions it.
     */
    private static BlockPos findGround(ServerLevel level, SwordLord lord, BlockPos start, double origin) {
        int originY = (int) Math.floor(origin);
        // Search alternately above and below the origin height.
        for (int offset = 0; offset <= 20; offset++) {
            for (int sign : new int[]{1, -1}) {
                BlockPos ground = new BlockPos(start.m_123341_(), originY + offset * sign, start.m_123343_());
                if (ground.m_123342_() <= level.m_141937_()
                        || ground.m_123342_() >= level.m_151558_() - 3
                        || !level.m_6425_(ground.m_7495_()).m_76178_()
                        || !level.m_8055_(ground.m_7495_()).m_60838_(level, ground.m_7495_())) continue;
                lord.m_7678_(ground.m_123341_() + .5, ground.m_123342_(), ground.m_123343_() + .5, 0f, 0f);
                if (level.m_45786_(lord)) return ground;
            }
        }
        // With no fit within 20 blocks, this falls back to the heightmap top of the column.
        return level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, start);
    }

    public static void unload(ServerLevel level) {
        // Drops the level's queue so the map does not hold on to an unloaded level.
        NEW_HOSTILES.remove(level);
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        NEW_HOSTILES.clear();
    }

    /**
     * Holds the host mob, its position when rolled, and the game times when the arrival becomes
     * due and when it lapses.
     */
    private record Pending(UUID host, Vec3 origin, long due, long expires) {
    }

    private static final class Arrivals extends SavedData {
        final List<Pending> pending = new ArrayList<>();
        long nextArrival;

        static Arrivals load(CompoundTag tag) {
            Arrivals data = new Arrivals();
            // A negative stored cooldown time is clamped to 0.
            data.nextArrival = Math.max(0, tag.m_128454_("nextArrival"));
            // Data without policy version 2 is replaced by empty data marked changed, so the next
            // save writes the current format.
            if (tag.m_128451_("arrivalPolicyVersion") != 2) {
                data.m_77762_();
                return data;
            }
            // Only the first entry is read, matching the rule that at most one arrival is pending.
            ListTag arrivals = tag.m_128437_("arrivals", 10);
            if (!arrivals.isEmpty()) {
                CompoundTag entry = arrivals.m_128728_(0);
                if (entry.m_128403_("host")) {
                    data.pending.add(new Pending(entry.m_128342_("host"),
                            new Vec3(entry.m_128459_("x"), entry.m_128459_("y"), entry.m_128459_("z")),
                            entry.m_128454_("due"), entry.m_128454_("expires")));
                }
            }
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128405_("arrivalPolicyVersion", 2);
            tag.m_128356_("nextArrival", nextArrival);
            ListTag arrivals = new ListTag();
            for (Pending entry : pending) {
                CompoundTag saved = new CompoundTag();
                saved.m_128362_("host", entry.host);
                saved.m_128347_("x", entry.origin.f_82479_);
                saved.m_128347_("y", entry.origin.f_82480_);
                saved.m_128347_("z", entry.origin.f_82481_);
                saved.m_128356_("due", entry.due);
                saved.m_128356_("expires", entry.expires);
                arrivals.add(saved);
            }
            tag.m_128365_("arrivals", arrivals);
            return tag;
        }
    }

    private SwordLordArrivals() {
    }
}
