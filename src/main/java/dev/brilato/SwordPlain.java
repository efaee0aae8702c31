/*
 * Converts a stretch of one level into a flat plain around a giant upright sword, and manages the
 * plain's visitors and resident saints. Chunk-load events queue nearby chunks in PENDING. Each
 * level tick pops a few of them and hands them to terrain, which rewrites a bounded number of
 * block columns per call. An unfinished chunk goes back to the front of the queue with its column
 * index saved; a finished one is recorded in the persisted Store and resent to nearby players. The
 * same tick, together with the player, spawn and death handlers, applies effects, messages and
 * health drain inside the plain, and keeps the Store's saint set in step with the SwordLord
 * entities spawned and removed here.
 */
package dev.brilato;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "brilato")
public final class SwordPlain {
    /**
     * Holds one queue per level of loaded chunks waiting to be converted. Weak keys let the queue
     * of an unloaded level be collected. Every access synchronizes on this map, and unfinished
     * chunks are pushed to the front so they finish before newly loaded ones.
     */
    private static final Map<ServerLevel, ArrayDeque<LevelChunk>> PENDING = new WeakHashMap<>();

    /**
     * The centre's Z is always 0, and X is a level value capped at 29,999,984, minus 128. For
     * example, a level value of 30,000,000 is capped to 29,999,984, giving a centre X of
     * 29,999,856.
     */
    public static int centerX(Level level) {
        return (int) Math.min(29_999_984, level.m_6857_().m_61957_()) - 128;
    }

    /** Gently warped radial distance field. */
    public static double boundaryDistance(Level level, double x, double z) {
        // The true radius is divided by (128 + 3 sin(3θ+.7) + 2 sin(5θ−1.1)) / 128, so the rim at
        // 128 lies between about 123 and 133 blocks out. For example, at θ = 0 the denominator is
        // about 128.15, so a point 128 blocks straight out gives about 127.85 and counts as
        // inside.
        double dx = x - centerX(level), angle = Math.atan2(z, dx);
        return 128.0 * Math.hypot(dx, z)
                / (128.0 + 3.0 * Math.sin(angle * 3.0 + .7) + 2.0 * Math.sin(angle * 5.0 - 1.1));
    }

    /**
     * Gives true only in the level whose key equals Level.f_46428_, and only within the warped
     * rim. The mob effect, the spawn ban, the visitor messages and the saints' departure all test
     * positions through this method.
     */
    public static boolean inside(Level level, BlockPos pos) {
        return level.m_46472_() == Level.f_46428_ && boundaryDistance(level, pos.m_123341_(), pos.m_123343_()) <= 128.0;
    }

    /**
     * Caches generator surface heights per level, keyed by the packed (x, 0, z). Entries stay
     * until their level is collected.
     */
    private static final Map<ServerLevel, Map<Long, Integer>> HEIGHT_SAMPLES = new WeakHashMap<>();

    /**
     * Asks the chunk generator for the WORLD_SURFACE_WG height, minus one, for the column. Because
     * this comes from the generator and not from placed blocks, edits made here never change the
     * sample.
     */
    private static int sampleHeight(ServerLevel level, int x, int z) {
        return HEIGHT_SAMPLES.computeIfAbsent(level, __ -> new HashMap<>()).computeIfAbsent(BlockPos.m_121882_(x, 0, z),
                __ -> level.m_7726_().m_8481_().m_214096_(x, z, Heightmap.Types.WORLD_SURFACE_WG,
                        level, level.m_7726_().m_214994_()) - 1);
    }

    /**
     * Gives the terrain height used to shape the plain's floor near its edge.
     */
    private static int naturalHeight(ServerLevel level, int x, int z, double distance) {
        // Within four blocks of the rim, the exact column is used, so the floor meets the
        // untouched terrain outside without a step.
        if (distance >= 124.0) return sampleHeight(level, x, z);
        // Further in, the four corners of the 8×8 grid cell are sampled and blended bilinearly.
        // For x = 13, x0 = 8 and tx = 0.625. For x = −3, floorDiv gives x0 = −8 and tx = 0.625, so
        // negative coordinates fall in the correct cell.
        int x0 = Math.floorDiv(x, 8) * 8, z0 = Math.floorDiv(z, 8) * 8;
        double tx = (x - x0) / 8.0, tz = (z - z0) / 8.0;
        return (int) Math.round(
                (sampleHeight(level, x0, z0) * (1 - tx) + sampleHeight(level, x0 + 8, z0) * tx) * (1 - tz)
                        + (sampleHeight(level, x0, z0 + 8) * (1 - tx) + sampleHeight(level, x0 + 8, z0 + 8) * tx) * tz);
    }

    /**
     * Builds a smoothstep mound on a base of 72. Example: at r = 0, core = 1, giving 80. At r =
     * 48, core = .5 and the term is 8·.25·2 = 4, giving 76. From r = 96 outwards it gives 72.
     */
    private static int surface(Level level, int x, int z) {
        double core = Math.max(0.0, 1.0 - Math.hypot(x - centerX(level), z) / 96.0);
        return 72 + (int) Math.round(8.0 * core * core * (3.0 - 2.0 * core));
    }

    public static Vec3 axisPoint(Level level, double y) {
        return new Vec3(centerX(level), y, 0.0);
    }

    /**
     * A fraction of 0 maps to the bottom build y, and 1 maps to the bottom plus height minus one,
     * on the vertical line through the centre.
     */
    public static Vec3 swordAxis(Level level, double fraction) {
        return axisPoint(level,
                level.m_141937_() + fraction * (level.m_141928_() - 1));
    }

    /**
     * Tests whether a block belongs to the current sword. The shape is built from four stacked
     * sections along the height fraction t, measured in a frame rotated 45° about the centre.
     */
    public static boolean isWorldSword(Level level, BlockPos pos) {
        if (level.m_46472_() != Level.f_46428_)
            return false;
        // t is the block's fraction of the level height, in [0, 1). Blocks outside that range are
        // rejected.
        double t = (double) (pos.m_123342_() - level.m_141937_()) / level.m_141928_();
        if (t < 0 || t >= 1)
            return false;
        // a runs along one diagonal and carries the blade width. b runs along the other diagonal
        // and carries the thickness. The 56-block square below cuts off anything further out
        // before the section formulas apply.
        double x = pos.m_123341_() - centerX(level), z = pos.m_123343_(), sqrt2 = Math.sqrt(2), a = (x + z) / sqrt2, b = (x - z) / sqrt2;
        if (Math.abs(x) > 56 || Math.abs(z) > 56)
            return false;
        double hw, hh;
        // The blade ends ten blocks below 68% of the height, and the guard ends ten blocks below
        // 76%.
        if (t < .68 - 10.0 / level.m_141928_()) {
            double w = .55 * Math.sin(t * 91) + .25 * Math.sin(t * 173);
            // The half-width ramps linearly to 24 by t = .145, plus a small ripple. Thickness is 8
            // on the midline and falls toward the edges with exponent 1.25, never below .4.
            hw = 24 * Math.min(1, t / .145) + w; hh = Math.max(.4, 8 * (1 - Math.pow(Math.min(1, Math.abs(a) / Math.max(.5, hw)), 1.25)));
        } else if (t < .76 - 10.0 / level.m_141928_()) {
            // The guard peaks near 64 at its middle and loses 6 at either end, where the cubic
            // term is ±1. Its thickness varies gently with a.
            hw = 64 - 6 * Math.pow(Math.abs((t - .72 + 10.0 / level.m_141928_()) / .04), 3) + .7 * Math.sin(t * 311); hh = 9 + 1.3 * Math.cos(a * .06);
        } else if (t < .95) {
            // The grip is about 9 wide and 8 thick, with a slight ripple that depends on y.
            hw = 9 + .7 * Math.sin(pos.m_123342_() * .43); hh = 8 + .4 * Math.cos(pos.m_123342_() * .37);
        } else {
            // p runs from −1 at t = .95 to 1 at the top. The pommel is widest, at 13 by 10, at t =
            // .975 and narrows to 10 by 8 at both ends.
            double p = (t - .975) / .025; hw = 13 - 3 * p * p; hh = 10 - 2 * p * p;
        }
        // Shallow ribs transition some edges into grooves while keeping broad surfaces rectilinear.
        hh = Math.max(.35, hh - Math.max(0, Math.sin(a * .61 + pos.m_123342_() * .31)
                * Math.cos(pos.m_123342_() * .73 - a * .23) - .3) * 3.1);
        // The rib term can subtract up to (1 − .3) × 3.1 ≈ 2.17 from the thickness, with .35 as
        // the floor.
        return Math.abs(a) <= hw && Math.abs(b) <= hh;
    }

    /**
     * Uses the same shape as isWorldSword, except that the section thresholds are not shifted by
     * ten blocks and the grip is one block narrower and thinner. terrain uses it only to recognise
     * steel that should now be cleared.
     */
    private static boolean previousUprightSword(Level level, BlockPos pos) {
        if (level.m_46472_() != Level.f_46428_) return false;
        double t = (double) (pos.m_123342_() - level.m_141937_()) / level.m_141928_();
        if (t < 0 || t >= 1) return false;
        double x = pos.m_123341_() - centerX(level), z = pos.m_123343_(), sqrt2 = Math.sqrt(2),
                a = (x + z) / sqrt2, b = (x - z) / sqrt2;
        if (Math.abs(x) > 56 || Math.abs(z) > 56) return false;
        double hw, hh;
        if (t < .68) {
            double w = .55 * Math.sin(t * 91) + .25 * Math.sin(t * 173);
            hw = 24 * Math.min(1, t / .145) + w;
            hh = Math.max(.4, 8 * (1 - Math.pow(Math.min(1, Math.abs(a) / Math.max(.5, hw)), 1.25)));
        } else if (t < .76) {
            hw = 64 - 6 * Math.pow(Math.abs((t - .72) / .04), 3) + .7 * Math.sin(t * 311);
            hh = 9 + 1.3 * Math.cos(a * .06);
        } else if (t < .95) {
            hw = 8 + .7 * Math.sin(pos.m_123342_() * .43);
            hh = 7 + .4 * Math.cos(pos.m_123342_() * .37);
        } else {
            double p = (t - .975) / .025;
            hw = 13 - 3 * p * p; hh = 10 - 2 * p * p;
        }
        hh = Math.max(.35, hh - Math.max(0, Math.sin(a * .61 + pos.m_123342_() * .31)
                * Math.cos(pos.m_123342_() * .73 - a * .23) - .3) * 3.1);
        return Math.abs(a) <= hw && Math.abs(b) <= hh;
    }

    /** Chunks converted earlier may still contain the diagonal sword. */
    private static boolean tiltedWorldSword(Level level, BlockPos p) {
        // t averages the height fraction from y with one from z offset by 80, so the blade climbs
        // diagonally as z grows. y here is the offset perpendicular to that axis, and x is the
        // offset across the blade. There is no level check, so callers gate it with their own
        // conditions.
        double t = (p.m_123342_() - level.m_141937_() + (p.m_123343_() - (level.m_141937_() - 80))) / (2.0 * level.m_141928_());
        int x = p.m_123341_() - centerX(level);
        double y = (p.m_123343_() - (p.m_123342_() - 80)) / Math.sqrt(2);
        if (t < 0 || t >= 1) return false;
        double hw = t < .72 ? Math.min(17, 2 + t * 38) : t < .77 ? 43 : t < .96 ? 6 : 10,
                hh = t < .72 ? Math.max(.45, 4.5 * (1 - Math.pow(Math.min(1, Math.abs(x) / Math.max(1, hw)), 1.6)))
                        : t < .77 ? 6 : t < .96 ? 5 : 7;
        double w = hw + (.5 * Math.sin(t * 71) + .25 * Math.sin(t * 137 + 1.7));
        return Math.abs(x) <= w && Math.abs(y) <= hh;
    }

    /** Earlier upright sword shape. */
    private static boolean oldWorldSword(Level level, BlockPos p) {
        // Tests an axis-aligned slab. Its width in x is set by the section of t, with a small
        // ripple between t = .12 and .7, and its thickness in z is fixed per section.
        double t = (double) (p.m_123342_() - level.m_141937_()) / level.m_141928_();
        double w = t < .72 ? Math.min(17, 2 + t * 38) : t < .77 ? 43 : t < .96 ? 6 : 10;
        if (t > .12 && t < .7)
            w += Math.sin(p.m_123342_() * .19) * .65;
        return Math.abs(p.m_123341_() - centerX(level)) <= w && Math.abs(p.m_123343_()) <= (t < .72 ? 4 : t < .77 ? 6 : t < .96 ? 5 : 7);
    }

    /**
     * The steel the sword is built from. Using it shows a saying to the player.
     */
    public static final class SteelBlock extends Block {
        public SteelBlock() {
            // Copies the properties of Blocks.f_50721_ and overrides the two strength values with
            // −1 and 3,600,000.
            super(BlockBehaviour.Properties.m_60926_(Blocks.f_50721_).m_60913_(-1.0F, 3_600_000.0F).m_222994_());
        }

        @Override
        public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                BlockHitResult hit) {
            // Messages are sent only when the level's f_46443_ flag is false. The same flag
            // selects the returned result.
            if (!level.f_46443_)
                SwordSayings.message(player);
            return InteractionResult.m_19078_(level.f_46443_);
        }
    }

    /**
     * Fetches the Store saved under "stm_sword_plain" in this level's data storage, or creates it,
     * using Store.load when saved data exists. It is looked up again on every call.
     */
    private static Store store(ServerLevel level) {
        return level.m_8895_().m_164861_(Store::load, Store::new, "stm_sword_plain");
    }

    /**
     * Persists per level which chunks each conversion pass has finished, as packed ChunkPos longs.
     * When terrain completes a chunk it adds it to every set except slopedChunks, which this class
     * only reads.
     */
    private static final class Store extends SavedData {
        final Set<Long> chunks = new HashSet<>(), slopedChunks = new HashSet<>(), orientedChunks = new HashSet<>(),
                compactChunks = new HashSet<>(), hiltChunks = new HashSet<>(), contourChunks = new HashSet<>(),
                lakeChunks = new HashSet<>(), straightChains = new HashSet<>();
        /**
         * Holds the UUIDs of live plain saints. Spawning adds to it; death, departure and removal
         * take entries out of it.
         */
        final Set<UUID> saints = new HashSet<>();
        /**
         * Becomes true once the first batch of saints has produced at least one saint, which stops
         * the initial spawning.
         */
        boolean initialSaints;

        static Store load(CompoundTag tag) {
            Store s = new Store();
            for (long pos : tag.m_128467_("chunks"))
                s.chunks.add(pos);
            for (long pos : tag.m_128467_("slopedChunks"))
                s.slopedChunks.add(pos);
            for (long pos : tag.m_128467_("orientedChunks"))
                s.orientedChunks.add(pos);
            for (long pos : tag.m_128467_("compactChunks"))
                s.compactChunks.add(pos);
            for (long pos : tag.m_128467_("hiltChunks"))
                s.hiltChunks.add(pos);
            for (long pos : tag.m_128467_("contourChunks"))
                s.contourChunks.add(pos);
            // lakeChunks and straightChains are stored under the tag names "lake51Chunks" and
            // "straightChains520". Changing those strings would make previously saved chunks count
            // as unconverted.
            for (long pos : tag.m_128467_("lake51Chunks"))
                s.lakeChunks.add(pos);
            for (long pos : tag.m_128467_("straightChains520"))
                s.straightChains.add(pos);
            s.initialSaints = tag.m_128471_("initialSaints");
            // 8 = string tag type
            ListTag list = tag.m_128437_("saints", 8);
            // Entries that do not parse as UUIDs are skipped instead of failing the whole load.
            for (int i = 0; i < list.size(); i++)
                try {
                    s.saints.add(UUID.fromString(list.m_128778_(i)));
                } catch (IllegalArgumentException ignored) {
                }
            return s;
        }

        /**
         * Mirrors load exactly, writing each set as a long array under the same tag names.
         */
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128388_("chunks", chunks.stream().mapToLong(Long::longValue).toArray());
            tag.m_128388_("slopedChunks", slopedChunks.stream().mapToLong(Long::longValue).toArray());
            tag.m_128388_("orientedChunks", orientedChunks.stream().mapToLong(Long::longValue).toArray());
            tag.m_128388_("compactChunks", compactChunks.stream().mapToLong(Long::longValue).toArray());
            tag.m_128388_("hiltChunks", hiltChunks.stream().mapToLong(Long::longValue).toArray());
            tag.m_128388_("contourChunks", contourChunks.stream().mapToLong(Long::longValue).toArray());
            tag.m_128388_("lake51Chunks", lakeChunks.stream().mapToLong(Long::longValue).toArray());
            tag.m_128388_("straightChains520", straightChains.stream().mapToLong(Long::longValue).toArray());
            tag.m_128379_("initialSaints", initialSaints);
            ListTag list = new ListTag();
            for (UUID id : saints)
                list.add(StringTag.m_129297_(id.toString()));
            tag.m_128365_("saints", list);
            return tag;
        }
    }

    /**
     * Queues newly loaded chunks of the plain's level for conversion. Chunks in other levels, and
     * chunks that are not LevelChunks, are ignored.
     */
    @SubscribeEvent
    public static void load(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level) || level.m_46472_() != Level.f_46428_
                || !(event.getChunk() instanceof LevelChunk chunk)) return;
        int x = chunk.m_7697_().m_151390_(), z = chunk.m_7697_().m_151393_();
        // Every loaded chunk of this level is handed to SurfaceWaterRepair, whether or not it is
        // queued here.
        SurfaceWaterRepair.track(level, chunk.m_7697_());
        // A chunk is queued if it lies within 156 of the centre, or if an earlier pass marked it
        // oriented or sloped, so that those chunks can be blended back outside the rim.
        if (Math.hypot(x - centerX(level), z) <= 156 || store(level).orientedChunks.contains(chunk.m_7697_().m_45588_())
                || store(level).slopedChunks.contains((chunk.m_7697_().m_45588_())))
            synchronized (PENDING) {
                PENDING.computeIfAbsent(level, __ -> new ArrayDeque<>()).add(chunk);
            }
    }

    /**
     * These maps store the next column index, from 0 to 255, for a chunk whose conversion was cut
     * short. Weak keys drop the entry if the chunk object is discarded.
     */
    private static final Map<LevelChunk, Integer> COLUMN_PROGRESS = new WeakHashMap<>(),
            CHAIN_PROGRESS = new WeakHashMap<>();

    /**
     * Brings the chain blocks of an already converted chunk into line with the pattern from
     * WorldSwordLake.block.
     */
    private static void straightenChains(ServerLevel level, LevelChunk chunk, Store store) {
        long key = chunk.m_7697_().m_45588_();
        // Returns at once for chunks already finished, so requeued or reloaded chunks cost
        // nothing.
        if (store.straightChains.contains(key)) return;
        int start = CHAIN_PROGRESS.getOrDefault(chunk, 0);
        // Only eight columns per call; the rest of the chunk is requeued.
        int end = Math.min(256, start + 8);
        // Column index i maps to lx = i / 16 and lz = i % 16. For example, i = 37 is local column
        // (2, 5).
        for (int i = start; i < end; i++) {
            int x = chunk.m_7697_().m_45604_() + i / 16, z = chunk.m_7697_().m_45605_() + i % 16;
            // Scans up to the higher of the chunk's surface and the lake top, capped at the top
            // build y.
            int top = Math.min(level.m_151558_() - 1, Math.max(
                    chunk.m_5885_(Heightmap.Types.WORLD_SURFACE, i / 16, i % 16), WorldSwordLake.top(level, x, z)));
            for (int y = 33; y <= top; y++) {
                BlockPos pos = new BlockPos(x, y, z);
                BlockState oldState = chunk.m_8055_(pos), state = WorldSwordLake.block(level, pos);
                boolean shouldChain = state != null && state.m_60713_(Blocks.f_50184_);
                // A chain block is removed if the pattern no longer wants a chain there. A chain
                // is placed where the pattern wants one, but never over sword steel or
                // Blocks.f_50080_.
                if (oldState.m_60713_(Blocks.f_50184_) && !shouldChain) {
                    chunk.m_6978_(pos, Blocks.f_50016_.m_49966_(), false);
                    level.m_5518_().m_7174_(pos);
                } else if (shouldChain && !state.equals(oldState) && !oldState.m_60713_(BrilaTo.SWORD_STEEL.get())
                        && !oldState.m_60713_(Blocks.f_50080_)) {
                    chunk.m_6978_(pos, state, false);
                    level.m_5518_().m_7174_(pos);
                }
            }
        }
        // Runs after every batch, whether partial or complete, so edits are kept.
        chunk.m_8092_(true);
        if (end < 256) {
            // Not finished yet: resume this chunk first on the next pass.
            CHAIN_PROGRESS.put(chunk, end);
            synchronized (PENDING) {
                PENDING.computeIfAbsent(level, __ -> new ArrayDeque<>()).addFirst(chunk);
            }
        } else {
            // Once complete, the chunk is marked done and resent to each player within the
            // server's view distance, so clients see changes that were made without block updates.
            CHAIN_PROGRESS.remove(chunk);
            store.straightChains.add(key);
            store.m_77762_();
            for (ServerPlayer player : level.m_6907_())
                if (player.m_146902_().m_45594_(chunk.m_7697_()) <= level.m_7654_().m_6846_().m_11312_())
                    player.f_8906_.m_9829_(new ClientboundLevelChunkWithLightPacket(chunk,
                            level.m_5518_(), null, null));
        }
    }

    /**
     * Converts one chunk, column by column, until the deadline passes.
     */
    private static void terrain(ServerLevel level, LevelChunk chunk, long deadline) {
        Store store = store(level);
        // Lake chunks were already converted, so they only get the chain pass.
        if (store.lakeChunks.contains(chunk.m_7697_().m_45588_())) {
            straightenChains(level, chunk, store);
            return;
        }
        // flat and sloped choose which earlier shape tests identify steel that should be cleared.
        boolean flat = store.chunks.contains(chunk.m_7697_().m_45588_());
        boolean sloped = store.slopedChunks.contains(chunk.m_7697_().m_45588_());
        // These are the layer blocks for the plain's floor. A column hash selects among them.
        Block[] planes = { Blocks.f_50493_, Blocks.f_49994_, Blocks.f_50546_, Blocks.f_50062_, Blocks.f_49992_,
                Blocks.f_50079_, Blocks.f_50069_ };
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // The loop always does at least the column at startIndex, even after the deadline, so
        // every call makes progress.
        int startIndex = COLUMN_PROGRESS.getOrDefault(chunk, 0), i = startIndex;
        int centreX = centerX(level);
        for (; i < 256 && (i == startIndex || System.nanoTime() < deadline); i++) {
            int lx = i / 16, lz = i % 16, x = chunk.m_7697_().m_45604_() + lx, z = chunk.m_7697_().m_45605_() + lz;
            // r is the true distance from the centre, and distance is the warped one used for the
            // rim.
            double r = Math.hypot(x - centerX(level), z), distance = boundaryDistance(level, x, z);
            // Outside the rim: blend earlier conversions back into natural terrain and drain stray water.
            if (distance > 128.0) {
                // Chunks marked by earlier passes are blended out to r = 256 so the old raised
                // floor meets natural ground smoothly.
                if ((store.orientedChunks.contains(chunk.m_7697_().m_45588_())
                        || store.slopedChunks.contains(chunk.m_7697_().m_45588_())) && r < 256.0) {
                    int oldSurface = level.m_7726_().m_8481_().m_214096_(x, z,
                            Heightmap.Types.WORLD_SURFACE_WG, level, level.m_7726_().m_214994_()) - 1;
                    boolean shallow = store.compactChunks.contains(chunk.m_7697_().m_45588_());
                    // u goes from 0 at 128 to 1 at 256, or from 80 to 128 for compact chunks, and
                    // is then smoothstepped. For example, at r = 192 u is .5, so the target is
                    // halfway between the mound and the generated surface.
                    double u = Math.max(0, Math.min(1, (r - (shallow ? 80 : 128)) / (shallow ? 48 : 128)));
                    u = u * u * (3 - 2 * u);
                    int target = (int) Math.round(surface(level, x, z) * (1 - u) + oldSurface * u);
                    NoiseColumn natural = level.m_7726_().m_8481_().m_214184_(x, z, level,
                            level.m_7726_().m_214994_());
                    // Scans from three below the lower of the two heights to 25 above the higher
                    // one, within build limits.
                    for (int y = Math.max(level.m_141937_(), Math.min(oldSurface - 3, target - 3)); y < Math
                            .min(level.m_151558_(), Math.max(oldSurface + 25, target + 25)); y++) {
                        pos.m_122178_(x, y, z);
                        // stone is the block the floor rebuild would have placed at this height:
                        // stone below target − 2, otherwise the hashed layer block. A block that
                        // matches it can be recognised as placed here.
                        BlockState current = chunk.m_8055_(pos), stone = (y < target - 2
                                ? Blocks.f_50069_
                                : planes[Math.floorMod((x * 73428767L ^ z * 912931L) + y / 2, planes.length)])
                                .m_49966_();
                        // Only air, the plain's own layer blocks or the old tilted sword are restored.
                        if (current.m_60795_() || current.equals(stone) || current.m_60713_(BrilaTo.SWORD_STEEL.get())
                                && tiltedWorldSword(level, pos)) {
                            // Replacement blocks come from the generator's noise column, which
                            // restores what natural generation put there.
                            BlockState repaired = natural.m_183556_(y);
                            if (!current.equals(repaired)) {
                                chunk.m_6978_(pos, repaired, false);
                                level.m_5518_().m_7174_(pos.m_7949_());
                            }
                        }
                    }
                }
                // Water in the 12-block band just outside the rim becomes stone up to the sampled
                // surface and air above it, so no water is left hanging at the plain's edge.
                if (distance < 140) {
                    int out = sampleHeight(level, x, z);
                    for (int y = 32; y <= Math.min(level.m_151558_() - 1,
                            Math.max(out, chunk.m_5885_(Heightmap.Types.WORLD_SURFACE, lx, lz))); y++) {
                        pos.m_122178_(x, y, z);
                        if (chunk.m_8055_(pos).m_60713_(Blocks.f_49990_)) {
                            chunk.m_6978_(pos, y <= out ? Blocks.f_50069_.m_49966_()
                                    : Blocks.f_50016_.m_49966_(), false);
                            level.m_5518_().m_7174_(pos.m_7949_());
                        }
                    }
                }
                // Lake blocks are written outside the rim too, except over sword steel.
                for (int y = 0; y <= WorldSwordLake.top(level, x, z); y++) {
                    pos.m_122178_(x, y, z);
                    BlockState lake = WorldSwordLake.block(level, pos);
                    if (lake != null && !chunk.m_8055_(pos).m_60713_(BrilaTo.SWORD_STEEL.get())) {
                        chunk.m_6978_(pos, lake, false);
                        level.m_5518_().m_7174_(pos.m_7949_());
                    }
                }
                continue;
            }
            // Inside distance 112 the floor is flat at 64. Beyond that it follows naturalHeight,
            // and WorldSwordLake.floor can lower either value.
            int target = WorldSwordLake.floor(distance, distance < 112 ? 64 : naturalHeight(level, x, z, distance));
            // Per-column hash used to pick the layer blocks.
            long h = x * 73428767L ^ z * 912931L;
            // Columns in the 113-block square around the centre are scanned over the full height,
            // because the sword may occupy any y there. Other columns are scanned from target − 4
            // up to just above the water, the floor or the current surface, whichever is highest.
            int swordCore = Math.abs(x - centreX) <= 56 && Math.abs(z) <= 56 ? 1 : 0,
                    water = WorldSwordLake.top(level, x, z),
                    maxY = swordCore != 0 ? level.m_151558_()
                            : Math.min(level.m_151558_(), Math.max(water + 1, Math.max(target + 1,
                                    chunk.m_5885_(Heightmap.Types.WORLD_SURFACE, lx, lz) + 2)));
            for (int y = swordCore != 0 ? level.m_141937_()
                    : Math.max(level.m_141937_(), target - 4); y < maxY; y++) {
                pos.m_122178_(x, y, z);
                BlockState oldState = chunk.m_8055_(pos), next = oldState;
                // A floatingSword is steel in a flat chunk that matches one of the earlier sword
                // shapes. Unlike other steel, it may be overwritten with floor or air.
                boolean floatingSword = oldState.m_60713_(BrilaTo.SWORD_STEEL.get()) && flat
                        && (previousUprightSword(level, pos) || (sloped ? tiltedWorldSword(level, pos)
                        : oldWorldSword(level, pos))), inLake = y <= water;
                BlockState lake = inLake ? WorldSwordLake.block(level, pos) : null;
                // The current sword shape wins, then lake blocks, then the floor rebuild. Steel
                // that is not a floatingSword is left alone through the continue below.
                if (swordCore != 0 && isWorldSword(level, pos))
                    next = BrilaTo.SWORD_STEEL.get().m_49966_();
                else if (lake != null)
                    next = lake;
                else if (!oldState.m_60713_(BrilaTo.SWORD_STEEL.get()) || floatingSword) {
                    // Layer blocks use h + y/2, so each hashed choice covers two vertical blocks.
                    if (y >= target - 4 && distance <= 128) {
                        // Rebuild the column to the plain's floor: layered rock, then water below 32 and air above.
                        next = y <= target ? (y < target - 3 ? Blocks.f_50069_ : planes[
                                Math.floorMod(h + y / 2, planes.length)]).m_49966_()
                                : y < 32 ? Blocks.f_49990_.m_49966_() : Blocks.f_50016_.m_49966_();
                    }
                } else continue;
                // Unchanged blocks are skipped, which saves both the write and the light check.
                if (!oldState.equals(next)) {
                    // Drop the old block entity before replacing its block.
                    if (oldState.m_155947_()) chunk.m_8114_(pos);
                    chunk.m_6978_(pos, next, false);
                    // Relight only when opacity or emission changed.
                    if (oldState.m_60739_(level, pos) != next.m_60739_(level, pos)
                            || oldState.getLightEmission(level, pos) != next.getLightEmission(level, pos))
                        level.m_5518_().m_7174_(pos.m_7949_());
                }
            }
        }
        // Runs after every batch, whether partial or complete, so edits are kept.
        chunk.m_8092_(true);
        // i stops at the first column not yet done. It is stored, and the chunk goes to the front
        // of the queue.
        if (i < 256) {
            COLUMN_PROGRESS.put(chunk, i);
            synchronized (PENDING) {
                PENDING.computeIfAbsent(level, __ -> new ArrayDeque<>()).addFirst(chunk);
            }
        } else {
            // Marking the chunk in the lake and chain sets sends any later reload straight to
            // straightenChains, which then returns immediately.
            COLUMN_PROGRESS.remove(chunk);
            store.chunks.add(chunk.m_7697_().m_45588_());
            store.orientedChunks.add(chunk.m_7697_().m_45588_());
            store.compactChunks.add(chunk.m_7697_().m_45588_());
            store.hiltChunks.add(chunk.m_7697_().m_45588_());
            store.contourChunks.add(chunk.m_7697_().m_45588_());
            store.lakeChunks.add(chunk.m_7697_().m_45588_());
            store.straightChains.add(chunk.m_7697_().m_45588_());
            store.m_77762_();
            for (ServerPlayer player : level.m_6907_())
                if (player.m_146902_().m_45594_(chunk.m_7697_()) <= level.m_7654_().m_6846_().m_11312_())
                    player.f_8906_.m_9829_(new ClientboundLevelChunkWithLightPacket(chunk, level.m_5518_(),
                            null, null));
        }
    }

    /**
     * Runs once per level tick, at the end phase, only in the plain's level.
     */
    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)
                || level.m_46472_() != Level.f_46428_)
            return;
        SurfaceWaterRepair.tick(level);
        // Queued chunks are processed within a time budget, at most eight per tick.
        long deadline = System.nanoTime() + StructureWorkBudget.nanos(level, 8_000_000L, 5_000_000L);
        // Stops at eight chunks, an empty queue or the deadline, whichever comes first. One chunk
        // may still overrun, because terrain always does at least one column.
        for (int processed = 0; processed < 8 && System.nanoTime() < deadline; processed++) {
            LevelChunk chunk = null;
            synchronized (PENDING) {
                ArrayDeque<LevelChunk> queued = PENDING.get(level);

                if (queued != null && !queued.isEmpty())
                    chunk = queued.poll();
            }
            if (chunk == null) break;
            // Skips a chunk object that is no longer the one the chunk source holds at its
            // position, such as after an unload and reload.
            if (level.m_7726_().m_7131_(chunk.m_7697_().f_45578_, chunk.m_7697_().f_45579_) == chunk)
                terrain(level, chunk, deadline);
        }
        // Everything below runs once every 20 ticks.
        if (level.m_46467_() % 20 != 0)
            return;
        // Living enemies inside the rim receive SWORD_QI for 60 ticks at amplifier 4. Because this
        // is refreshed every 20 ticks, it never lapses while they stay.
        for (Entity entity : level.m_8583_())
            if (entity instanceof LivingEntity living && living instanceof Enemy && living.m_6084_()
                    && inside(level, living.m_20183_()))
                living.m_7292_(new MobEffectInstance(BrilaTo.SWORD_QI.get(), 60, 4, false, false, true));
        // Only the first player found inside gets particles and triggers saint spawning, because
        // of the break at the end. Other players inside add nothing more.
        for (ServerPlayer player : level.m_6907_()) {
            if (!inside(level, player.m_20183_()))
                continue;
            level.m_8767_(ParticleTypes.f_123809_, centerX(level), player.m_20186_() + 8, 0, 6, 24, 24, 12, .04);
            for (int y = level.m_141937_() + 40; y < level.m_151558_(); y += 96) {
                level.m_8767_(ParticleTypes.f_123796_, centerX(level), y, 0, 2, 22, 6, 14, .005);
                level.m_8767_(ParticleTypes.f_123810_, centerX(level),
                        y + 8.0 * Math.sin(level.m_46467_() * .02), 5.2, 3, 14, 3, .15, .008);
            }
            Store store = store(level);
            if (!store.initialSaints) {
                // The initial batch is 1 plus a random draw with bound 3. Each attempt also stops
                // once there are four saints.
                int initial = 1 + level.f_46441_.m_188503_(3);
                // The flag is set only after at least one spawn succeeded, so a failed batch
                // retries 20 ticks later.
                for (int scheduled = 0; scheduled < initial && store.saints.size() < 4; scheduled++)
                    spawnSaint(level, player, true);
                // Keep retrying until at least one saint has actually spawned.
                if (!store.saints.isEmpty()) {
                    store.initialSaints = true;
                    store.m_77762_();
                }
            }
            // Every 1200 ticks there is a roll below .4 for one extra saint, again only while
            // fewer than four exist.
            if (level.m_46467_() % 1200 == 0 && level.f_46441_.m_188501_() < .4 && store.saints.size() < 4)
                spawnSaint(level, player, false);
            break;
        }
    }

    /**
     * Checks each player once per 20 of their ticks.
     */
    @SubscribeEvent
    public static void visitor(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)
                || player.f_19797_ % 20 != 0)
            return;
        CompoundTag data = player.getPersistentData();
        // Leaving the rim clears both flags, so each new entry shows the messages again.
        if (!inside(player.m_9236_(), player.m_20183_())) {
            data.m_128379_("stmPlainEntered", false);
            data.m_128379_("stmPlainApproached", false);
            return;
        }
        if (!data.m_128471_("stmPlainEntered")) {
            data.m_128379_("stmPlainEntered", true);
            player.m_213846_(
                    Component.m_237115_("message.brilato.mastery_1"));

        }
        // The second message fires within 40 blocks, horizontally, of the sword's axis.
        if (!data.m_128471_("stmPlainApproached")
                && Math.hypot(player.m_20185_() - centerX(player.m_9236_()), player.m_20189_()) <= 40) {
            data.m_128379_("stmPlainApproached", true);
            player.m_213846_(Component.m_237115_("message.brilato.mastery_2"));
        }
        // Only living players for whom m_7500_ and m_5833_ are false, and whose f_36078_ is below
        // 100, lose health here.
        if (player.m_6084_() && !player.m_7500_() && !player.m_5833_() && player.f_36078_ < 100) {
            float minimum = player.m_21233_() * .2F;
            // The drain shrinks linearly as f_36078_ approaches 100. For example, at 50 it is 1
            // health per check. Health is never pushed below 20% of maximum, and a player already
            // at or below that is not touched.
            float drain = 2F * Math.max(0, 1 - player.f_36078_ / 100F);
            if (player.m_21223_() > minimum)
                player.m_21153_(Math.max(minimum, player.m_21223_() - drain));
        }
    }

    /**
     * Denies position checks for mob spawns inside the plain.
     */
    @SubscribeEvent
    public static void spawn(MobSpawnEvent.PositionCheck event) {
        if (inside(event.getEntity().m_9236_(), event.getEntity().m_20183_()))
            event.setResult(Event.Result.DENY);
    }

    /**
     * Frees a saint's slot when a flagged SwordLord dies.
     */
    @SubscribeEvent
    public static void death(LivingDeathEvent event) {
        if (event.getEntity() instanceof SwordLord lord && lord.m_9236_() instanceof ServerLevel level
                && lord.getPersistentData().m_128471_("stmPlainSaint")) {
            store(level).saints.remove(lord.m_20148_());
            store(level).m_77762_();
        }
    }

    /**
     * Tries to place one saint on the plain's outer ring. Every failed check leaves the store
     * unchanged.
     */
    private static void spawnSaint(ServerLevel level, ServerPlayer player, boolean initial) {
        SwordLord lord = SwordLordRegistry.LORD.get().m_20615_(level);
        if (lord == null) return;
        // The radius is between 112 and 124, which keeps the saint inside the rim at 128 except
        // where the warp pulls the rim in.
        double angle = level.f_46441_.m_188500_() * Math.PI * 2, radius = 112 + level.f_46441_.m_188500_() * 12;
        double x = centerX(level) + Math.cos(angle) * radius, z = Math.sin(angle) * radius;
        // Uses the top of the MOTION_BLOCKING_NO_LEAVES heightmap at the chosen column.
        BlockPos pos = BlockPos.m_274561_(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (int) x, (int) z), z);
        // Only spawn in loaded, converted chunks with two free blocks.
        if (!level.m_46805_(pos) || !store(level).orientedChunks.contains(new ChunkPos(pos).m_45588_())
                || !level.m_8055_(pos).m_60795_() || !level.m_8055_(pos.m_7494_()).m_60795_())
            return;
        // The saint keeps the random x and z, not the block-rounded ones.
        lord.m_7678_(x, pos.m_123342_(), z, 0, 0);
        lord.getPersistentData().m_128379_("stmPlainSaint", true);
        // Initial saints start on the ground; later ones arrive in flight.
        lord.getPersistentData().m_128405_("stmPlainFlight", initial ? 0 : 1);
        // initial also sets f_19794_ to false for ground spawns and true for arrivals in flight.
        // tickSaint later resets both fields.
        lord.supportPose(initial ? 0 : 1, 0);
        lord.m_21557_(true);
        lord.f_19794_ = !initial;
        // The saint counts only if the level accepts the entity.
        if (level.m_7967_(lord)) {
            store(level).saints.add(lord.m_20148_());
            store(level).m_77762_();
        }
    }

    /**
     * Sends the flight effect, at its current age, to one player who has begun tracking this lord.
     */
    public static void track(SwordLord lord, ServerPlayer player) {
        CompoundTag data = lord.getPersistentData();
        int phase = data.m_128451_("stmPlainFlight");
        int flightAge = data.m_128451_("stmPlainFlightAge");
        // The effect is sent only for saints in flight (phase 1 arriving or 3 departing) with
        // flight age below 80.
        if (!data.m_128471_("stmPlainSaint") || phase == 0 || flightAge >= 80) return;
        // Players who start tracking mid-flight receive the effect at its current age.
        double angle = Math.floorMod(lord.m_20148_().hashCode(), 360) * Math.PI / 180;
        // The effect id is 70,000,000 plus the entity id, which ties it to this entity.
        SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SpellNetwork.BossEffect(12, 70_000_000 + lord.m_19879_(), lord.m_20182_(),
                        flightAge, 80, phase == 3, lord.m_19879_(), 128,
                        new Vec3(Math.cos(angle) * 500, 240, Math.sin(angle) * 500)));
    }

    /**
     * Runs the saint's state each tick. It returns true while the saint is in flight and false
     * otherwise, including for lords that are not saints or not alive.
     */
    public static boolean tickSaint(SwordLord lord) {
        CompoundTag data = lord.getPersistentData();
        if (!data.m_128471_("stmPlainSaint")) return false;
        ServerLevel level = (ServerLevel) lord.m_9236_();
        // stmPlainFlight 0 means grounded, 1 arriving and 3 departing. stmPlainFlightAge counts
        // flight ticks.
        int flight = data.m_128451_("stmPlainFlight"), flightAge = data.m_128451_("stmPlainFlightAge");
        if (!lord.m_6084_()) return false;
        // A grounded saint counts its life each call and switches to departing once the checks
        // below trigger.
        if (flight == 0) {
            int life = data.m_128451_("stmPlainLife") + 1;
            data.m_128405_("stmPlainLife", life);
            // Depart after the lifetime, on leaving the plain, or when there are too many saints.
            if (life > 12_000 || !inside(level, lord.m_20183_()) || store(level).saints.size() > 4) {
                data.m_128405_("stmPlainFlight", 3);
                data.m_128405_("stmPlainFlightAge", 0);
                // The slot is freed as soon as departure starts, so a new saint can spawn while
                // this one is still leaving.
                store(level).saints.remove(lord.m_20148_());
                store(level).m_77762_();
            }
            lord.m_21557_(false);
            lord.f_19794_ = false;
            return false;
        }
        // The effect and sound are sent only on the first flight tick. Players who start tracking
        // later are handled by track.
        if (flightAge == 0) {
            double angle = Math.floorMod(lord.m_20148_().hashCode(), 360) * Math.PI / 180;
            SpellNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> lord),
                    new SpellNetwork.BossEffect(12, 70_000_000 + lord.m_19879_(), lord.m_20182_(), 0, 80,
                            flight == 3, lord.m_19879_(), 128,
                            new Vec3(Math.cos(angle) * 500, 240, Math.sin(angle) * 500)));
            level.m_5594_(null, lord.m_20183_(), SoundEvents.f_11736_,
                    SoundSource.NEUTRAL, 1.5F, .7F);
        }
        // While in flight the saint is frozen in place, with motion zeroed each tick and a pose
        // driven by its flight age.
        lord.m_21557_(true);
        lord.f_19794_ = true;
        lord.m_20242_(true);
        lord.m_20256_(Vec3.f_82478_);
        lord.supportPose(flight == 3 ? 3 : 1, flightAge);
        data.m_128405_("stmPlainFlightAge", flightAge + 1);
        // Age 80 is reached after 81 flight ticks, because the age is read before it is
        // incremented.
        if (flightAge >= 80) {
            // A departing saint is removed; an arriving one lands and resumes normal behaviour.
            if (flight == 3) {
                // A departing saint is removed from the store and then discarded.
                store(level).saints.remove(lord.m_20148_());
                store(level).m_77762_();
                lord.m_146870_();
            } else {
                // An arriving saint resets to grounded with age 0, so stmPlainLife starts counting
                // on the next call.
                data.m_128405_("stmPlainFlight", 0);
                data.m_128405_("stmPlainFlightAge", 0);
                lord.supportPose(0, 0);

                lord.f_19794_ = false;
                lord.m_21557_(false);
                lord.m_20242_(false);
                level.m_8767_(ParticleTypes.f_123810_, lord.m_20185_(), lord.m_20186_(),
                        lord.m_20189_(), 64, 2, 1, 2, .05);
            }
        }
        return true;
    }
}
