/*
 * Keeps a small population of resident Hierophants near the cathedral in one level and restores
 * their positions and roles. A per-level saved record lists every resident id, the subset made
 * cardinal, and each one's last known block position. The tick, death and leave handlers all
 * update that same record and mark it dirty. Every 200 ticks while a player is near, the tick
 * handler first prunes residents that are really gone and pulls far ones back. It then either
 * promotes a cardinal or spawns one new resident, until four exist.
 */
package dev.brilato;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Tracks the cathedral's resident hierophants and keeps the population topped up. */
@Mod.EventBusSubscriber(modid = "brilato")
public final class CathedralResidents {
    /**
     * Saved state for one level: every resident id, the ids promoted to cardinal, and the last
     * block position recorded for each id.
     */
    private static class Population extends SavedData {
        final Set<UUID> all = new HashSet<>();
        final Set<UUID> cardinals = new HashSet<>();
        final Map<UUID, BlockPos> positions = new HashMap<>();

        static Population load(CompoundTag tag) {
            Population data = new Population();
            for (String key : new String[]{"all", "cardinals"}) {
                ListTag list = tag.m_128437_(key, 8);
                Set<UUID> target = key.equals("all") ? data.all : data.cardinals;
                for (int i = 0; i < list.size(); i++) {
                    // Entries that are not valid UUID strings are skipped, so a damaged list loses
                    // only those entries.
                    try {
                        target.add(UUID.fromString(list.m_128778_(i)));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
            // Positions are keyed by UUID string with one packed number each; bad keys are skipped
            // the same way.
            CompoundTag positions = tag.m_128469_("positions");
            for (String id : positions.m_128431_()) {
                try {
                    data.positions.put(UUID.fromString(id), BlockPos.m_122022_(positions.m_128454_(id)));
                } catch (IllegalArgumentException ignored) {
                }
            }
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            // Writes the same two list keys and positions compound that load reads back, so the
            // key names must match on both sides.
            for (String key : new String[]{"all", "cardinals"}) {
                ListTag list = new ListTag();
                for (UUID id : key.equals("all") ? all : cardinals) list.add(StringTag.m_129297_(id.toString()));
                tag.m_128365_(key, list);
            }
            CompoundTag positions = new CompoundTag();
            this.positions.forEach((id, pos) -> positions.m_128356_(id.toString(), pos.m_121878_()));
            tag.m_128365_("positions", positions);
            return tag;
        }
    }

    private static Population population(ServerLevel level) {
        // Fetches or creates the record under this fixed name; every handler goes through here, so
        // they all share one instance per level.
        return level.m_8895_().m_164861_(Population::load, Population::new, "stm_cathedral_residents");
    }

    public static BlockPos bishopHome(ServerLevel level) {
        // Fixed spot eight blocks above the sanctuary base at z 0; rest, stayHome and the spawner
        // all use it as the bishop's place.
        return new BlockPos(-29999907, CathedralSanctuary.base(level) + 8, 0);
    }

    /** Keeps an idle bishop at its home spot; returns whether it took over the movement. */
    public static boolean rest(Hierophant caster) {
        // Only a bishop with no target that is not casting is parked; false lets the caller run
        // its normal movement.
        if (!caster.getPersistentData().m_128471_("stmCathedralBishop") || caster.m_5448_() != null
                || caster.casting()) return false;
        BlockPos home = bishopHome((ServerLevel) caster.m_9236_());
        caster.m_20242_(false);
        // The value compared is the squared distance, so 0.4 is about 0.63 blocks; within it
        // navigation stops and velocity is zeroed so the bishop stands still on the spot.
        if (caster.m_20182_().m_82557_(Vec3.m_82539_(home)) > 0.4) {
            caster.m_21573_().m_26519_(home.m_123341_() + 0.5, home.m_123342_(), home.m_123343_() + 0.5, 1.0);
        } else {
            caster.m_21573_().m_26573_();
            caster.m_20256_(Vec3.f_82478_);
        }
        return true;
    }

    /** Brings residents that stray more than 50 blocks from home back to it. */
    @SubscribeEvent
    public static void stayHome(LivingEvent.LivingTickEvent event) {
        // Runs once every 20 of the entity's own ticks, only for living residents on the server.
        if (!(event.getEntity() instanceof Hierophant caster)
                || !(caster.m_9236_() instanceof ServerLevel level) || caster.f_19797_ % 20 != 0
                || !caster.m_6084_() || !caster.getPersistentData().m_128471_("stmCathedralResident")) return;
        // Bishops return to the bishop spot; other residents return to the shared spawn point four
        // blocks above the base.
        BlockPos home = caster.getPersistentData().m_128471_("stmCathedralBishop")
                ? bishopHome(level)
                : new BlockPos(-29999825, CathedralSanctuary.base(level) + 4, 0);
        // 2500 is 50 squared, matching the 50-block limit on squared distance.
        if (caster.m_20182_().m_82557_(Vec3.m_82512_(home)) < 2500.0) return;
        // Target and path are dropped even if the teleport below does not happen, so a stray
        // resident at least stops chasing.
        caster.m_6710_(null);
        caster.m_21573_().m_26573_();
        // Teleports only when home is loaded and the caster's box, shifted by the offset to home,
        // passes m_45756_; otherwise it stays put and is retried 20 ticks later.
        if (level.m_46805_(home)
                && level.m_45756_(caster, caster.m_20191_().m_82383_(
                Vec3.m_82539_(home).m_82546_(caster.m_20182_())))) {
            caster.m_6021_(home.m_123341_() + 0.5, home.m_123342_(), home.m_123343_() + 0.5);
            caster.m_20256_(Vec3.f_82478_);
        }
    }

    /**
     * Lowest priority plus the cancel check means a death that another handler cancels keeps the
     * resident registered; only a real death frees its slot.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void death(LivingDeathEvent event) {
        if (event.isCanceled() || !(event.getEntity() instanceof Hierophant caster)
                || !(caster.m_9236_() instanceof ServerLevel level)
                || !caster.getPersistentData().m_128471_("stmCathedralResident")) return;
        Population data = population(level);
        data.all.remove(caster.m_20148_());
        data.cardinals.remove(caster.m_20148_());
        data.m_77762_();
    }

    @SubscribeEvent
    public static void removed(EntityLeaveLevelEvent event) {
        // Any resident leaving the level, chunk unloads included, records its block position so
        // the tick handler knows which chunk to check before forgetting it.
        if (event.getEntity() instanceof Hierophant caster && event.getLevel() instanceof ServerLevel level
                && caster.getPersistentData().m_128471_("stmCathedralResident")) {
            Population data = population(level);
            data.positions.put(caster.m_20148_(), caster.m_20183_());
            data.m_77762_();
        }
        // A resident removed with reason DISCARDED is unregistered at once instead of waiting for
        // the tick check; its position entry stays.
        if (event.getEntity() instanceof Hierophant caster && event.getLevel() instanceof ServerLevel level
                && caster.m_146911_() == Entity.RemovalReason.DISCARDED
                && caster.getPersistentData().m_128471_("stmCathedralResident")) {
            Population data = population(level);
            data.all.remove(caster.m_20148_());
            data.cardinals.remove(caster.m_20148_());
            data.m_77762_();
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        // Runs at the end of a server tick, only in the level keyed by Level.f_46428_ and once per
        // 200 game ticks.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        if (level.m_46472_() != Level.f_46428_ || level.m_46467_() % 200 != 0) return;
        // Does nothing unless some player is in the x band around the cathedral and within 170
        // blocks of z 0.
        if (level.m_6907_().stream().noneMatch(player ->
                player.m_20185_() > -3.0000102E7 && player.m_20185_() < -2.9999547E7
                        && Math.abs(player.m_20189_()) < 170.0)) return;
        Population data = population(level);
        BlockPos spawn = new BlockPos(-29999825, CathedralSanctuary.base(level) + 4, 0);
        // Iterates a copy because ids are removed from all inside the loop.
        for (UUID id : List.copyOf(data.all)) {
            // A missing or dead id is forgotten only when the chunk of its last position, or of
            // the spawn point if none is stored, passes m_143319_; otherwise the resident may just
            // be unloaded and stays counted.
            if (!(level.m_8791_(id) instanceof Hierophant caster) || !caster.m_6084_()) {
                BlockPos last = data.positions.getOrDefault(id, spawn);
                if (level.m_143319_(new ChunkPos(last).m_45588_())) {
                    data.all.remove(id);
                    data.cardinals.remove(id);
                    data.positions.remove(id);
                    data.m_77762_();
                }
                continue;
            }
            // Reapplies the bishop flag to every cardinal found, so the flag read by rest and
            // stayHome follows the saved set.
            if (data.cardinals.contains(id)) caster.getPersistentData().m_128379_("stmCathedralBishop", true);
            // 4900 is 70 squared; residents beyond 70 blocks of the spawn point lose target and
            // path and are teleported back if the spot is loaded and free.
            if (caster.m_20182_().m_82557_(Vec3.m_82512_(spawn)) > 4900.0
                    && level.m_46805_(spawn)
                    && level.m_45756_(caster, caster.m_20191_().m_82383_(
                    Vec3.m_82539_(spawn).m_82546_(caster.m_20182_())))) {
                caster.m_6710_(null);
                caster.m_21573_().m_26573_();
                caster.m_6021_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
            }
            // Refreshes the last position each run so a later unload check looks at the right
            // chunk.
            data.positions.put(id, caster.m_20183_());
            data.m_77762_();
        }
        // With no cardinal the role is filled first: by promoting a live resident when four exist,
        // or by spawning the next resident as the bishop.
        boolean vacant = data.cardinals.isEmpty();
        // Four or more residents stops spawning; promotion takes the first live id in HashSet
        // iteration order, which is unspecified.
        if (data.all.size() >= 4) {
            if (vacant) for (UUID id : data.all) {
                if (level.m_8791_(id) instanceof Hierophant caster && caster.m_6084_()) {
                    caster.makeCardinal(caster.female());
                    caster.getPersistentData().m_128379_("stmCathedralBishop", true);
                    data.cardinals.add(id);
                    data.m_77762_();
                    break;
                }
            }
            return;
        }
        // Ordinary residents spawn at an even x offset west of the east edge: if m_188503_(70)
        // returns 10 the offset is 2 * 45 = 90. z is 7 to either side at random.
        int x = vacant ? bishopHome(level).m_123341_()
                : -29999675 - 2 * (35 + level.f_46441_.m_188503_(70));
        int z = vacant ? 0 : (level.f_46441_.m_188499_() ? -7 : 7);
        BlockPos home = new BlockPos(x, vacant ? bishopHome(level).m_123342_() : CathedralSanctuary.base(level) + 4, z);
        // Each failed check just returns, so the attempt is retried 200 ticks later; the spot must
        // be loaded, pass the chunk and sanctuary checks, and stand on a block whose upward face
        // passes m_60783_.
        if (!level.m_46805_(home) || !level.m_143319_(new ChunkPos(home).m_45588_())
                || !CathedralSanctuary.ready(level, home)
                || !level.m_8055_(home.m_7495_()).m_60783_(level, home.m_7495_(), Direction.UP)) return;
        Hierophant caster = HierophantRegistry.MAGE.get().m_20615_(level);
        // A null creation abandons this run.
        if (caster == null) return;
        if (vacant) {
            caster.makeCardinal(caster.female());
            caster.getPersistentData().m_128379_("stmCathedralBishop", true);
        }
        // If a cardinal already exists and the new caster came out cardinal anyway, it is dropped
        // before being added, so this path never adds a second cardinal.
        if (!data.cardinals.isEmpty() && caster.cardinal()) return;
        caster.m_7678_(x + 0.5, home.m_123342_(), z + 0.5, 90.0f, 0.0f);
        // The entity is not added when m_45786_ fails for it at this position.
        if (!level.m_45786_(caster)) return;
        caster.getPersistentData().m_128379_("stmCathedralResident", true);
        // Every resident, bishop included, is given the shared spawn point at its own height
        // together with 60.
        caster.m_21446_(new BlockPos(-29999825, home.m_123342_(), 0), 60);
        // Registered only when adding succeeds, so a failed add leaves no id for the prune step;
        // cardinal status is read back from the caster.
        if (level.m_7967_(caster)) {
            data.all.add(caster.m_20148_());
            data.positions.put(caster.m_20148_(), caster.m_20183_());
            if (caster.cardinal()) data.cardinals.add(caster.m_20148_());
            data.m_77762_();
        }
    }
}
