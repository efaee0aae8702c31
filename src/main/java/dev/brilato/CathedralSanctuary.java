/*
 * Builds a cathedral and a stepped road running east from it, at fixed coordinates far west in the
 * overworld, by rewriting loaded chunks one block column at a time. Chunk loads inside a fixed
 * region add chunks to a per-level queue. Each level tick drains that queue until a shared
 * deadline, resumes half-built chunks from a stored column counter, and resends finished chunks to
 * nearby players. Per-level saved data keeps the cathedral base height, the road's end height and
 * length, and which chunks are built or remodeled. The road is first laid from a generator-height
 * estimate of its end, then anchored once the real surface there can be measured, which may
 * lengthen it.
 */
package dev.brilato;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato")
public final class CathedralSanctuary {
    /**
     * X coordinates of the site. The blueprint is indexed along x backwards from EAST, the road
     * begins one block east of EAST, FRONT..EAST bounds the footprint used for terrain blending,
     * and columns west of WEST + 6 are left alone.
     */
    public static final int WEST = -29_999_990;
    public static final int FRONT = -29_999_974;
    public static final int EAST = -29_999_675;
    /**
     * Chunks waiting to be built, per level. Weak keys let a level's entry go once the level
     * itself is no longer referenced.
     */
    private static final Map<ServerLevel, ArrayDeque<LevelChunk>> PENDING = new WeakHashMap<>();
    /**
     * Next column index, 0 to 255, of a chunk whose build was cut off by the tick deadline.
     */
    private static final Map<LevelChunk, Integer> PROGRESS = new WeakHashMap<>();
    /**
     * Chunks reported as newly generated on load; their saved build markers are cleared before
     * they are processed.
     */
    private static final Set<LevelChunk> REGENERATED = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Parsed block states keyed by blueprint string, with a "rotated:" prefix for the rotated
     * form. Shared by all levels and never cleared.
     */
    private static final Map<String, BlockState> PALETTE = new HashMap<>();
    /**
     * Memoized heights per level, keyed by the packed (x, 0, z) position; entries are never
     * refreshed.
     */
    private static final Map<ServerLevel, Map<Long, Integer>> HEIGHTS = new WeakHashMap<>();
    /**
     * Road plan per level, keyed by packed (x, 0, z). It is dropped whenever the road's length or
     * end height changes, so path() rebuilds it.
     */
    private static final Map<ServerLevel, Map<Long, Step>> PATHS = new WeakHashMap<>();
    /**
     * Block to place on the road surface at a position, and the ground height there.
     */
    private record Step(BlockState state, int height) {}
    /**
     * Built lazily on the first tick with queued work and shared by all levels. Keys come from
     * CathedralDesign.key(column, pattern_y, pattern_along).
     */
    private static Int2ObjectMap<String> blueprint;
    private static int roofHeight;

    /**
     * Persistent per-level state. chunks holds packed positions of fully built chunks; remodeled
     * holds chunks that have had the remodel pass or were judged not to need it.
     */
    private static class Store extends SavedData {
        int base;
        int roadEnd;
        int roadLength = CathedralRoad.LENGTH;
        boolean roadAnchored;
        boolean initialized;
        final Set<Long> chunks = new HashSet<>();
        final Set<Long> remodeled = new HashSet<>();

        static Store load(CompoundTag tag) {
            Store store = new Store();
            store.base = tag.m_128451_("base");
            store.initialized = tag.m_128471_("initialized");
            store.roadEnd = tag.m_128451_("roadEnd");
            // Clamped so a loaded road is never shorter than CathedralRoad.LENGTH.
            store.roadLength = Math.max(CathedralRoad.LENGTH, tag.m_128451_("roadLength"));
            store.roadAnchored = tag.m_128471_("roadAnchored");
            for (long packed : tag.m_128467_("chunks")) store.chunks.add(packed);
            // The remodeled set is stored under the key "interior_centered_pulpit"; m_7176_ writes
            // it back under the same key.
            for (long packed : tag.m_128467_("interior_centered_pulpit")) store.remodeled.add(packed);
            return store;
        }

        /**
         * Writes exactly the keys load reads, storing both chunk sets as long arrays.
         */
        @Override public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128405_("base", base);
            tag.m_128379_("initialized", initialized);
            tag.m_128405_("roadEnd", roadEnd);
            tag.m_128405_("roadLength", roadLength);
            tag.m_128379_("roadAnchored", roadAnchored);
            tag.m_128388_("chunks", chunks.stream().mapToLong(Long::longValue).toArray());
            tag.m_128388_("interior_centered_pulpit", remodeled.stream().mapToLong(Long::longValue).toArray());
            return tag;
        }
    }

    /**
     * True only once the chunk holding pos is recorded as built: either every one of its 256
     * columns was processed, or the marker was carried over from older saved data.
     */
    public static boolean ready(ServerLevel level, BlockPos pos) {
        return store(level).chunks.contains(new ChunkPos(pos).m_45588_());
    }

    // Move the loaded chunk holding the offering to the front of the pending queue.
    static void prioritizeOffering(ServerLevel level, BlockPos pos) {
        ChunkPos chunkPos = new ChunkPos(pos);
        // If no chunk comes back, nothing is queued. Removing before addFirst leaves a single
        // entry for the chunk.
        LevelChunk chunk = level.m_7726_().m_7131_(chunkPos.f_45578_, chunkPos.f_45579_);
        if (chunk == null) return;
        ArrayDeque<LevelChunk> queue = PENDING.computeIfAbsent(level, ignored -> new ArrayDeque<>());
        queue.remove(chunk);
        queue.addFirst(chunk);
    }
    public static int base(ServerLevel level) {
        return store(level).base;
    }
    public static Vec3 cross(ServerLevel level) {
        // The point sits at the block centre, half a block off the integer x and z, 14 blocks
        // above the base.
        return new Vec3(-29_999_920.5, base(level) + 14, 0.5);
    }

    private static Store store(ServerLevel level) {
        // Data under this name is seeded once from older saved data. Only the v518 data passes on
        // its chunk sets; v512 data, when used, contributes just the base and road values.
        Store store = level.m_8895_().m_164861_(Store::load, Store::new, "stm_west_cathedral_v5114");
        if (!store.initialized) {
            Store earlier = level.m_8895_().m_164861_(Store::load, Store::new, "stm_west_cathedral_v518");
            if (earlier.initialized) {
                store.chunks.addAll(earlier.chunks);
                store.remodeled.addAll(earlier.remodeled);
                // Forget built chunks overlapping the cathedral footprint so they are built again.
                store.chunks.removeIf(packed -> {
                    ChunkPos pos = new ChunkPos(packed);
                    return pos.m_45608_() >= FRONT && pos.m_45604_() <= EAST
                        && pos.m_45609_() >= -42 && pos.m_45605_() <= 42;
                });
            } else {
                earlier = level.m_8895_().m_164861_(Store::load, Store::new, "stm_west_cathedral_v512");
            }
            // Take the earlier base if there is one, otherwise derive it from the generated terrain.
            store.base = Math.min(
                level.m_151558_() - CathedralDesign.builtHeight(),
                earlier.initialized ? earlier.base : sample(level, -29_999_824, 0) + 28
            );
            // Reuse an anchored road from the earlier data; the new road is anchored again later.
            store.roadEnd = earlier.roadAnchored ? earlier.roadEnd : natural(level, -29_999_475, 0);
            store.roadLength = earlier.roadAnchored ? earlier.roadLength : CathedralRoad.length(store.base, store.roadEnd);
            store.roadAnchored = false;
            store.initialized = true;
            store.m_77762_();
        }
        return store;
    }
    private static int sample(ServerLevel level, int x, int z) {
        // Heights come from the WORLD_SURFACE_WG heightmap type at (x, z), so they reflect terrain
        // before any edits. Each point is computed once per level.
        return HEIGHTS.computeIfAbsent(level, ignored -> new HashMap<>())
            .computeIfAbsent(BlockPos.m_121882_(x, 0, z), ignored -> level.m_7726_().m_8481_()
                .m_214096_(x, z, Heightmap.Types.WORLD_SURFACE_WG, level,
                    level.m_7726_().m_214994_()));
    }

    /**
     * Interpolates bilinearly between sampled heights at the corners of the 16-block grid cell,
     * then subtracts one. Example: for x = -29,999,475, z = 0, base_x is -29,999,488 and fx is
     * 13/16. Corner heights of 64 and 80 give round(12 + 65) - 1 = 76.
     */
    private static int natural(ServerLevel level, int x, int z) {
        int base_x = Math.floorDiv(x, 16) * 16, base_z = Math.floorDiv(z, 16) * 16;
        double fx = (x - base_x) / 16.0, fz = (z - base_z) / 16.0;
        double low = sample(level, base_x, base_z) * (1 - fx) + sample(level, base_x + 16, base_z) * fx;
        double high = sample(level, base_x, base_z + 16) * (1 - fx) + sample(level, base_x + 16, base_z + 16) * fx;
        return (int) Math.round(low * (1 - fz) + high * fz) - 1;
    }

    /**
     * Plans the whole road once per level. Each step covers a strip ten blocks wide (center - 4 to
     * center + 5) at x = EAST + 1 + step, followed by a 15 by 15 landing at the road's end height.
     */
    private static Map<Long, Step> path(ServerLevel level) {
        return PATHS.computeIfAbsent(level, ignored -> {
            Store store = store(level);
            Map<Long, Step> result = new HashMap<>();
            for (int step = 0; step < store.roadLength; step++) {
                int x = -29_999_674 + step;
                int center_z = CathedralRoad.centerZ(step, store.roadLength);
                int y = CathedralRoad.height(step, store.roadLength, store.base, store.roadEnd),
                        next = CathedralRoad.height(step + 1, store.roadLength, store.base, store.roadEnd),
                        previous = CathedralRoad.height(step - 1, store.roadLength, store.base, store.roadEnd);
                // A step higher than the next gets a west-facing stair, and one higher than the
                // previous gets an east-facing stair. The next check runs first, so a local peak
                // takes the west stair; level steps get a plain block.
                BlockState state = y > next ? state(level, "quartz_stairs[facing=west]", false)
                    : y > previous ? state(level, "quartz_stairs[facing=east]", false)
                    : Blocks.f_50472_.m_49966_();
                for (int z = -4; z <= 5; z++) result.put(BlockPos.m_121882_(x, 0, center_z + z), new Step(state, y));
            }
            // area_x equals the x of the last step, so the landing's entries overwrite that step's
            // entries wherever both cover the same z.
            int area_x = EAST + store.roadLength;
            // Flat landing at the end of the road.
            for (int x = area_x; x <= area_x + 14; x++)
                for (int z = -7; z <= 7; z++)
                    result.put(BlockPos.m_121882_(x, 0, z), new Step(Blocks.f_50472_.m_49966_(), store.roadEnd));
            return result;
        });
    }

    // Once the chunks at the road's end are loaded, measure their surface. Lengthen
    // the road if it is too short for that height, otherwise anchor it there and
    // queue the road chunks to be built again.
    private static void anchorRoad(ServerLevel level) {
        Store store = store(level);
        if (store.roadAnchored) return;
        // Starts at m_141937_() and keeps the highest surface found over the 17 by 17 area past
        // the road's end.
        int observed = level.m_141937_();
        for (int x = EAST + store.roadLength; x <= EAST + store.roadLength + 16; x++) {
            for (int z = -8; z <= 8; z++) {
                LevelChunk chunk = level.m_7726_().m_7131_(Math.floorDiv(x, 16), Math.floorDiv(z, 16));
                // If any chunk in the area is missing, the whole check is abandoned without
                // changes. It is retried on a later call.
                if (chunk == null) return;
                int y = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x & 15, z & 15);
                BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, y, z);
                // Walks down from the heightmap top while the block carries either of the two
                // tags, so those blocks do not count as ground.
                while (y > level.m_141937_() && (chunk.m_8055_(pos).m_204336_(BlockTags.f_13106_)
                    || chunk.m_8055_(pos).m_204336_(BlockTags.f_13035_))) pos.m_142448_(--y);
                observed = Math.max(observed, y);
            }
        }
        int required = CathedralRoad.length(store.base, observed);
        // The road only ever gets longer. After lengthening, the road stays unanchored, so the
        // next call measures at the new end instead.
        if (required > store.roadLength) {
            store.roadLength = required;
            PATHS.remove(level);
            store.m_77762_();
            return;
        }
        store.roadEnd = observed;
        store.roadAnchored = true;
        store.m_77762_();
        PATHS.remove(level);
        ArrayDeque<LevelChunk> queue = PENDING.computeIfAbsent(level, ignored -> new ArrayDeque<>());
        // Only loaded chunks in the road strip are re-queued with their markers cleared. Unloaded
        // ones keep the markers they already have.
        for (int cx = Math.floorDiv(EAST, 16); cx <= Math.floorDiv(-29_999_275, 16); cx++)
            for (int cz = -3; cz <= 2; cz++) {
                LevelChunk chunk = level.m_7726_().m_7131_(cx, cz);
                if (chunk == null) continue;
                store.chunks.remove(chunk.m_7697_().m_45588_());
                PROGRESS.remove(chunk);
                queue.add(chunk);
            }
    }

    private static BlockState state(ServerLevel level, String properties, boolean clockwise) {
        // A null blueprint entry means the default state of Blocks.f_50016_.
        if (properties == null) return Blocks.f_50016_.m_49966_();
        // Parsed states are cached per block string and rotation.
        String cache_key = (clockwise ? "rotated:" : "") + properties;
        // If parsing throws, computeIfAbsent records no entry, so the same string fails again on
        // every later use.
        return PALETTE.computeIfAbsent(cache_key, ignored -> {
            try {
                BlockState parsed = BlockStateParser.m_245437_(
                    level.m_9598_().m_255025_(Registries.f_256747_), properties, false).f_234748_();
                // Rotated states are turned a quarter clockwise.
                return clockwise ? parsed.m_60717_(Rotation.CLOCKWISE_90) : parsed;
            } catch (CommandSyntaxException e) {
                throw new IllegalStateException("Invalid cathedral block " + properties, e);
            }
        });
    }

    @SubscribeEvent
    public static void load(ChunkEvent.Load event) {
        // Queue overworld chunks around the cathedral and its road.
        if (event.getLevel() instanceof ServerLevel level && level.m_46472_() == Level.f_46428_
                && event.getChunk() instanceof LevelChunk chunk) {
            int cx = chunk.m_7697_().m_151390_(), cz = chunk.m_7697_().m_151393_();
            // Two overlapping rectangles in block coordinates: a wide one up to x -29,999,451 with
            // |z| at most 182, and a narrower one up to x -29,999,259 with |z| at most 40. A chunk
            // that loads again is queued again; tick sorts out duplicates.
            if (cx >= -29_999_998 && ((cx <= -29_999_451 && Math.abs(cz) <= 182)
                    || (cx <= -29_999_259 && Math.abs(cz) <= 40))) {
                if (event.isNewChunk()) REGENERATED.add(chunk);
                PENDING.computeIfAbsent(level, ignored -> new ArrayDeque<>()).add(chunk);
            }
        }
    }
    @SubscribeEvent public static void tick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        // The road is checked for anchoring only when m_46467_() is a multiple of 20 and some
        // player is inside the site's x range with |z| under 170.
        if (level.m_46472_() == Level.f_46428_ && level.m_46467_() % 20 == 0 && level.m_6907_().stream().anyMatch(player ->
            player.m_20185_() >= -30_000_102 && player.m_20185_() <= -29_999_243 && Math.abs(player.m_20189_()) < 170)) {
            anchorRoad(level);
        }
        ArrayDeque<LevelChunk> queue = PENDING.get(level);
        if (queue == null || queue.isEmpty()) return;
        // The blueprint is built once and reused for every column.
        if (blueprint == null) {
            blueprint = new Int2ObjectOpenHashMap<>(CathedralDesign.create());
            roofHeight = CathedralDesign.occupiedHeight(blueprint);
        }
        // One deadline covers every chunk handled in this tick, with the budget coming from
        // StructureWorkBudget.nanos.
        long deadline = System.nanoTime()
            + StructureWorkBudget.nanos(level, 6_000_000L, 3_000_000L);
        while (!queue.isEmpty() && System.nanoTime() < deadline) {
            LevelChunk chunk = queue.poll();
            Store store = store(level);
            long key = chunk.m_7697_().m_45588_();
            // Newly generated chunks are built from scratch.
            if (REGENERATED.remove(chunk)) {
                store.chunks.remove(key);
                store.remodeled.remove(key);
                PROGRESS.remove(chunk);
                store.m_77762_();
            }
            // Skips entries whose chunk object is no longer the one loaded at that position, such
            // as chunks that were unloaded and loaded again. The stale entry is simply dropped.
            if (level.m_7726_().m_7131_(chunk.m_7697_().f_45578_, chunk.m_7697_().f_45579_) != chunk) continue;
            boolean generated = store.chunks.contains(key);
            // Already built chunks get one remodel pass; those outside the cathedral are only marked.
            if (generated && store.remodeled.contains(key)) continue;
            // The remodel area is x from -29,999,928 to EAST and z from -55 to 55. Built chunks
            // entirely outside it are marked and never rewritten.
            if (generated && (chunk.m_7697_().m_45608_() < -29_999_928 || chunk.m_7697_().m_45604_() > EAST
                    || chunk.m_7697_().m_45609_() < -55 || chunk.m_7697_().m_45605_() > 55)) {
                store.remodeled.add(key);
                store.m_77762_();
                continue;
            }
            int progress = PROGRESS.getOrDefault(chunk, 0);
            Map<Long, Step> road = generated ? null : path(level);
            // Column index runs 0 to 255: offset / 16 gives the x within the chunk and offset % 16
            // the z. The do-while processes at least one column even past the deadline, so every
            // poll makes progress.
            do {
                if (generated) remodelColumn(level, chunk, progress++, store.base);
                else column(level, chunk, progress++, store, road);
            } while (progress < 256 && System.nanoTime() < deadline);
            chunk.m_8092_(true);
            // An unfinished chunk goes back to the front of the queue, so it is resumed before any
            // other chunk.
            if (progress < 256) {
                PROGRESS.put(chunk, progress);
                queue.addFirst(chunk);
            } else {
                PROGRESS.remove(chunk);
                store.chunks.add(key);
                // A freshly built chunk is marked remodeled too, because column() already applies
                // CathedralDesign.remodeledInterior and needs no second pass.
                store.remodeled.add(key);
                store.m_77762_();
                chunk.m_8092_(true);
                // Resend the finished chunk to players who can see it.
                ClientboundLevelChunkWithLightPacket packet = new ClientboundLevelChunkWithLightPacket(chunk, level.m_5518_(), null, null);
                for (ServerPlayer player : level.m_6907_())
                    if (player.m_146902_().m_45594_(chunk.m_7697_()) <= level.m_7654_().m_6846_().m_11312_())
                        player.f_8906_.m_9829_(packet);
            }
        }
    }

    // Rewrites the blocks of an already built column where the remodeled interior
    // differs from the blueprint.
    private static void remodelColumn(ServerLevel level, LevelChunk chunk, int offset, int base) {
        int x = chunk.m_7697_().m_45604_() + offset / 16;
        int z = chunk.m_7697_().m_45605_() + offset % 16;
        int along = EAST - x;
        // Columns outside CathedralDesign.remodeledColumn are left untouched. Facade columns are
        // checked up to base + 34, all others up to base + 9.
        if (!CathedralDesign.remodeledColumn(z, along)) return;
        int column = Math.floorDiv(z, 2), pattern_along = CathedralDesign.patternAlong(along);
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        int top = CathedralDesign.facadeColumn(z, along) ? base + 34 : base + 9;
        for (int y = base - 10; y <= top; y++) {
            if (level.m_151562_(y)) continue;
            int pattern_y = CathedralDesign.patternY(y - base);
            String source = blueprint.get(CathedralDesign.key(column, pattern_y, pattern_along));
            String content = CathedralDesign.remodeledInterior(z, y - base, along, source);
            // Changing source here affects only the comparison below. In these cells the block is
            // rewritten unless the remodeled content is exactly that south-facing stair.
            if (Math.abs(column) <= 17 && pattern_along >= 1 && pattern_along <= 3 && pattern_y == pattern_along)
                source = "quartz_stairs[facing=south]";
            // Pew and door cells are rewritten even when the blueprint and remodeled strings
            // match.
            boolean pew_payload = y == base + 4 && Math.abs(z) <= 9 && CathedralDesign.pewRow(along);
            boolean door_payload = z == -2 && y == base + 8 && along >= 234 && along <= 235;
            if (Objects.equals(source, content) && !pew_payload && !door_payload) continue;
            mutable.m_122178_(x, y, z);
            BlockState desired = state(level, content, true);
            if (chunk.m_8055_(mutable) != desired) {
                // Drop the old block entity before replacing its block.
                if (chunk.m_8055_(mutable).m_155947_()) chunk.m_8114_(mutable);
                chunk.m_6978_(mutable, desired, false);
                level.m_5518_().m_7174_(mutable.m_7949_());
            }
        }
    }

    private static void column(ServerLevel level, LevelChunk chunk, int offset, Store store, Map<Long, Step> path) {
        int base = store.base;
        int x = chunk.m_7697_().m_45604_() + offset / 16, z = chunk.m_7697_().m_45605_() + offset % 16;
        // Columns west of WEST + 6, east of -29,999,275 or with |z| over 175 are never edited.
        if (x < WEST + 6 || x > -29_999_275 || Math.abs(z) > 175) return;
        int column = Math.floorDiv(z, 2), pattern_along = CathedralDesign.patternAlong(EAST - x);
        // Design columns are those whose pair index floorDiv(z, 2) lies in -42..41, which is z
        // from -84 to 83, and whose pattern index along x lies in 0..149.
        boolean design = column >= -42 && column < 42 && pattern_along >= 0
            && pattern_along < 150;
        // radial is the distance from the footprint rectangle, x in FRONT..EAST and |z| up to 85,
        // and is zero inside it. blend is a smoothstep of 1 - radial / 85. Example: radial 42.5
        // gives 0.5, and radial 63.75 gives 0.15625.
        double radial = Math.hypot(Math.max(0, Math.max(FRONT - x, x - EAST)), Math.max(0, Math.abs(z) - 85));
        double blend = Math.max(0, 1 - radial / 85);
        blend = blend * blend * (3 - 2 * blend);
        Step road = path.get(BlockPos.m_121882_(x, 0, z));
        // Marks a sine band 8 blocks either side of 24·sin(3πt), with t running over the 180
        // blocks starting at EAST + 3.
        double run = (x - EAST - 3) / 180.0;
        double curve_z = Math.sin(run * Math.PI * 3.0) * 24;
        boolean generated_curve = run >= 0 && run <= 1 && Math.abs(z - curve_z) <= 8;
        int source_x = Math.max(0, Math.min(store.roadLength - 1, x - EAST - 1));
        boolean road_corridor = x > EAST && x <= EAST + 14 + store.roadLength
            && Math.abs(z - CathedralRoad.centerZ(source_x, store.roadLength)) < 20;
        // Columns touched by none of the blend, the road plan, the curve or the corridor within 20
        // blocks of the road centre keep their terrain.
        if (blend <= 0 && road == null && !generated_curve && !road_corridor) return;
        int surface = natural(level, x, z);
        // Far from the cathedral, take the chunk's current surface, stepping down through tagged blocks.
        if (radial > 80 && (!generated_curve || road != null)) {
            BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos(x,
                chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, offset / 16, offset % 16), z);
            while (probe.m_123342_() > level.m_141937_() && chunk.m_8055_(probe).m_204336_(BlockTags.f_13106_))
                probe.m_122184_(0, -1, 0);
            surface = probe.m_123342_();
        }
        // Moves the ground toward base + 2. Example: surface 70, base 90 and blend 0.5 give
        // round(35 + 46) = 81.
        int ground = (int) Math.round(surface * (1 - blend) + (base + 2) * blend);
        // Ease the ground in front of the cathedral into the road height.
        if (!design && x > EAST && x <= EAST + 28 && Math.abs(z) <= 30) {
            double approach = Math.max(0, Math.min(1, Math.min((28 - (x - EAST)) / 16.0, (30 - Math.abs(z)) / 12.0)));
            approach *= approach * (3 - 2 * approach);
            ground = (int) Math.round(ground * (1 - approach)
                + CathedralRoad.height(x - EAST - 1, store.roadLength, base, store.roadEnd) * approach);
        }
        // A planned road position takes the road's height exactly. Otherwise, on an anchored road,
        // the ground blends toward the road height. Example: 5 blocks from the centre the weight
        // is 1, while 12.5 blocks away it is 0.5.
        if (road != null && !design) ground = road.height();
        else if (store.roadAnchored && x > EAST && x <= EAST + 14 + store.roadLength) {
            int anchored_x = Math.min(store.roadLength - 1, x - EAST - 1);
            double interpolation = Math.max(0, Math.min(1, (20.0 - Math.abs(z - CathedralRoad.centerZ(
                anchored_x, store.roadLength))) / 15.0));
            interpolation *= interpolation * (3 - 2 * interpolation);
            ground = (int) Math.round(ground * (1 - interpolation)
                + CathedralRoad.height(anchored_x, store.roadLength, base, store.roadEnd) * interpolation);
        }
        Holder<Biome> biome = level.m_204166_(BlockPos.m_274561_(x, surface, z));
        // The top block is chosen by three biome tests in order; the last is a position-dependent
        // check on the biome's m_203334_().
        Block top = biome.m_203565_(Biomes.f_48203_) ? Blocks.f_49992_ : biome.m_203656_(BiomeTags.f_207607_)
            ? Blocks.f_49993_ : (biome.m_203334_().m_198904_(BlockPos.m_274561_(x, surface, z))
            ? Blocks.f_50127_ : Blocks.f_50440_);
        // The column is processed to at least 4 above ground and 2 above the chunk's current
        // surface, so blocks left above the new ground become air.
        int top_y = Math.max(ground + 4, chunk.m_5885_(Heightmap.Types.WORLD_SURFACE,
            offset / 16, offset % 16) + 2);
        // Design columns are filled up to the roof.
        if (design) top_y = Math.max(top_y, base + roofHeight);
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        // A per-column hash fixes which ground blocks get Blocks.f_50281_. The chance is 30% at
        // radial 0, 15% at radial 32.5 and none from radial 65 outward.
        long hash = Math.abs(x * 73428767L ^ z * 912931L);
        for (int y = Math.max(level.m_141937_(), Math.min(surface - 5, base - 10));
                y < Math.min(level.m_151558_(), top_y); y++) {
            mutable.m_122178_(x, y, z);
            // Above the ground is air. The ground block sits at ground, then three filler layers
            // below it, then Blocks.f_50069_ further down.
            BlockState state = y > ground ? Blocks.f_50016_.m_49966_()
                : y < ground - 3 ? Blocks.f_50069_.m_49966_()
                : y == ground ? (hash % 100 < (int) (Math.max(0, 1 - radial / 65) * 30)
                    ? Blocks.f_50281_.m_49966_() : top.m_49966_())
                : Blocks.f_50493_.m_49966_();
            if (road != null && !design && y == ground) state = road.state();
            if (design) {
                int pattern_y = CathedralDesign.patternY(y - base);
                // Blueprint content, adjusted for the remodeled interior.
                String content = CathedralDesign.remodeledInterior(z, y - base, EAST - x,
                    pattern_y >= -10 && pattern_y < 128
                        ? blueprint.get(CathedralDesign.key(column, pattern_y, pattern_along)) : null);
                // Below pattern_y 0 a null entry keeps the terrain block chosen above; inside the
                // blueprint range, a null entry becomes air.
                if (pattern_y >= 0 && pattern_y < 128 || content != null) state = state(level, content, true);
                // Where CathedralFoundation.fill applies, the blueprint gives way to terrain: the
                // top block at pattern_y 2 and filler elsewhere.
                if (CathedralFoundation.fill(column, pattern_along, pattern_y, content))
                    state = pattern_y == 2 ? top.m_49966_() : Blocks.f_50493_.m_49966_();
            }
            BlockState current = chunk.m_8055_(mutable);
            // Only changed positions are written, and any block entity is removed before its block
            // is replaced.
            if (!current.equals(state)) {
                if (current.m_155947_()) chunk.m_8114_(mutable);
                chunk.m_6978_(mutable, state, false);
                level.m_5518_().m_7174_(mutable.m_7949_());
            }
        }
    }
}
