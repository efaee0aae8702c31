/*
 * Builds the Snow Queen's cottage or castle by replaying a tab-separated blueprint one terrain
 * column at a time. Each column is graded between the old ground and the build height, cleared,
 * filled, resurfaced, then given its blueprint cells, plants, spruces and, for the castle, snow.
 * tick surveys a site, records it per queen in level saved data so other queens keep their
 * distance, and spreads the column work over many ticks through the cursor in Site.
 * gradeOuterCourtyard reshapes the ring of land around the castle one chunk at a time, using the
 * same saved data to remember finished chunks. Castle containers and ward blocks are stocked as
 * their cells are placed, and moveFixture carries tagged fixtures from old positions to new ones.
 */
package dev.brilato;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.synth.SimplexNoise;
import net.minecraft.world.level.saveddata.SavedData;

/** Builds the Snow Queen's cottage and castle from bundled blueprints. */
final class QueenCottage {
    /**
     * Cottage footprint relative to the origin, inclusive on both ends: 51 columns in x (-21..29)
     * by 54 in z (-22..31), which gives COLUMNS = 2754.
     */
    static final int MIN_X = -21, MAX_X = 29, MIN_Z = -22, MAX_Z = 31;
    /**
     * Castle bounds relative to the origin, inclusive; distanceFromCastle measures from this
     * rectangle shrunk by 24 on each side.
     */
    static final int CASTLE_MIN_X = -38, CASTLE_MAX_X = 46, CASTLE_MIN_Z = -41, CASTLE_MAX_Z = 42;
    static final int CASTLE_HEIGHT = 46;
    /**
     * Maximum height difference between old ground and the origin y that suitable accepts, and the
     * distance at which blendedY starts leaving the floor height.
     */
    private static final int FLAT_MARGIN = 16;
    /**
     * Inset of the cottage footprint used by distanceFromHouse, so a column on the footprint edge
     * measures exactly 20 and is not regraded.
     */
    private static final int GRADE_MARGIN = 20;
    /**
     * Each entry is {x offset, z offset, trunk height} relative to the origin, read by placeGrove.
     */
    private static final int[][] SPRUCES = {{-8, 0, 6}, {-12, 6, 7}, {-8, 12, 5}};
    private static final int[][] CASTLE_SPRUCES = {
            {-25, -6, 7}, {-26, 6, 8}, {-23, 16, 6}, {23, -16, 7}, {21, 17, 8}, {-15, 23, 6}
    };
    /**
     * Within this radius of the courtyard centre the castle ground stays at courtyard height;
     * beyond it castleGrade blends back to the terrain over COURTYARD_BLEND blocks, so the blend
     * ends at 58.
     */
    static final int COURTYARD_RADIUS = 48;
    /**
     * Inside this radius placeColumn grades every castle column; outside it, only columns with
     * blueprint cells, and gradeOuterCourtyard handles the rest.
     */
    private static final int LANDSCAPED_CORE = 38;
    static final int COURTYARD_BLEND = COURTYARD_RADIUS - LANDSCAPED_CORE;
    /**
     * Minimum horizontal spacing between queen anchors, and the outer radius at which snow is
     * still cleared in chunks graded by the earlier pass.
     */
    private static final int OLD_SNOW_RADIUS = 72;
    /**
     * Persistent-data flag set on stocked castle containers; moveFixture also needs it to be true
     * before relocating a chest.
     */
    private static final String STOCKED = "stmQueenCastleStocked";
    // Containers already stocked under this loot revision are left alone.
    private static final String LOOT_REVISION = "stmQueenLootRevision";
    /**
     * Keys are block ids without namespace or properties, as castleLoot cuts them from blueprint
     * strings; values are suffixes of the queen_ loot tables.
     */
    private static final Map<String, String> WORKSTATION_LOOT = Map.ofEntries(
            Map.entry("enchanting_table", "enchanting"),
            Map.entry("furnace", "furnace"), Map.entry("blast_furnace", "furnace"),
            Map.entry("smoker", "pantry"), Map.entry("stonecutter", "stonecutter"),
            Map.entry("smithing_table", "smithing"), Map.entry("anvil", "smithing"),
            Map.entry("cartography_table", "cartography"), Map.entry("fletching_table", "fletching"),
            Map.entry("lectern", "attic"), Map.entry("brewing_stand", "brewing"),
            Map.entry("loom", "loom"));
    /**
     * Shared noise for courtyard relief; castleGrade shifts where it samples using bits of the
     * world seed, so each world gets different hills.
     */
    private static final SimplexNoise HILLS = new SimplexNoise(RandomSource.m_216335_(1_893_799L));

    /**
     * A cursor index maps to x offset index / DEPTH and z offset index % DEPTH, so COLUMNS is one
     * past the last valid index.
     */
    private static final int DEPTH = MAX_Z - MIN_Z + 1, COLUMNS = (MAX_X - MIN_X + 1) * DEPTH;
    /**
     * The survey runs only on ticks where the tick count modulo 40 equals 2, which is once every
     * 40 ticks.
     */
    private static final int SURVEY_RETRY = 40;
    /**
     * One blueprint block: y is relative to the origin and state is block-state text for
     * BlockStateParser.
     */
    private record Cell(int y, String state) {}
    /**
     * oldTop is the existing ground height, top is the graded height, and surface is the block to
     * lay on the graded top.
     */
    private record Foundation(int oldTop, int top, BlockState surface) {}
    private static final class Blueprint {
        // Holder class defers reading the blueprints until first use.
        static final Map<Long, List<Cell>> COLUMNS = read("queen_cottage");
        static final Map<Long, List<Cell>> CASTLE = read("queen_castle");
    }
    /**
     * Parsed block states keyed by their blueprint text, shared by every caller; a concurrent map
     * because several levels or threads may call state.
     */
    private static final Map<String, BlockState> PALETTE = new ConcurrentHashMap<>();
    /**
     * placeColumn picks one of these eight by high bits of the column's sample value.
     */
    private static final Block[] FLOWERS = {Blocks.f_50115_, Blocks.f_50120_, Blocks.f_50121_,
            Blocks.f_50114_, Blocks.f_50112_, Blocks.f_50111_, Blocks.f_50118_, Blocks.f_50113_};

    /**
     * Progress of one cottage build: the fixed origin plus the index of the next column to place,
     * from 0 up to COLUMNS, where COLUMNS means done.
     */
    static final class Site {
        final BlockPos origin;
        int cursor;

        Site(BlockPos origin, int cursor) {
            this.origin = origin;
            this.cursor = cursor;
        }

        /**
         * Stores the origin as a packed long and the cursor as Column; load reverses this.
         */
        CompoundTag save() {
            var tag = new CompoundTag();
            tag.m_128356_("Origin", origin.m_121878_());
            tag.m_128405_("Column", cursor);
            return tag;
        }

        /**
         * The cursor is clamped to 0..COLUMNS, so a stored -5 restarts at 0 and 9999 becomes 2754,
         * which tick treats as finished.
         */
        static Site load(CompoundTag tag) {
            return new Site(BlockPos.m_122022_(tag.m_128454_("Origin")),
                    Math.max(0, Math.min(COLUMNS, tag.m_128451_("Column"))));
        }
    }

    /**
     * Per-level saved data. anchors and both chunk sets are written by save; gardenWork,
     * gardenColumn and nextGardenSurvey live only in memory, so after a reload the chunk in
     * progress is chosen again and restarted from column 0.
     */
    private static final class Sites extends SavedData {
        final Map<UUID, BlockPos> anchors = new HashMap<>();
        final Set<Long> gardenChunks = new HashSet<>();
        final Set<Long> previousGardenChunks = new HashSet<>();
        ChunkPos gardenWork;
        int gardenColumn;
        long nextGardenSurvey;

        static Sites load(CompoundTag tag) {
            var sites = new Sites();
            // List type 10 selects compound entries, so each value can be cast to CompoundTag.
            for (Tag value : tag.m_128437_("Anchors", 10)) {
                CompoundTag site = (CompoundTag) value;
                sites.anchors.put(site.m_128342_("Queen"), BlockPos.m_122022_(site.m_128454_("Origin")));
            }
            // Chunks graded by the current pass go to gardenChunks; those from the older pass go
            // to previousGardenChunks, which widens the snow-clearing radius.
            for (long pos : tag.m_128467_("GradedGardenChunksV3")) sites.gardenChunks.add(pos);
            for (long pos : tag.m_128467_("GradedGardenChunksV2")) sites.previousGardenChunks.add(pos);
            return sites;
        }

        /**
         * Writes anchors as a list of Queen and Origin pairs and both chunk sets as long arrays;
         * it runs only after the data has been marked dirty.
         */
        @Override public CompoundTag m_7176_(CompoundTag tag) {
            var anchors = new ListTag();
            this.anchors.forEach((id, origin) -> {
                var site = new CompoundTag();
                site.m_128362_("Queen", id);
                site.m_128356_("Origin", origin.m_121878_());
                anchors.add(site);
            });
            tag.m_128365_("Anchors", anchors);
            tag.m_128388_("GradedGardenChunksV3", gardenChunks.stream().mapToLong(Long::longValue).toArray());
            tag.m_128388_("GradedGardenChunksV2", previousGardenChunks.stream().mapToLong(Long::longValue).toArray());
            return tag;
        }
    }

    /**
     * Loads or creates the level's queen-site data under a fixed name, so every caller on one
     * level shares the same instance.
     */
    private static Sites sites(ServerLevel level) {
        return level.m_8895_().m_164861_(Sites::load, Sites::new, "stm_queen_cottages");
    }

    /**
     * Returns the same point tick uses as the resident home, origin offset by (4, 2, 2), or null
     * when this queen has no anchor.
     */
    static BlockPos legacyHome(ServerLevel level, UUID queen) {
        BlockPos origin = sites(level).anchors.get(queen);
        return origin == null ? null : origin.m_7918_(4, 2, 2);
    }

    /**
     * Packs x and z with y fixed at 0, so keys from read, placeColumn, castleLoot and
     * gradeOuterCourtyard match.
     */
    private static long columnKey(int x, int z) {
        return BlockPos.m_121882_(x, 0, z);
    }

    /**
     * The header row is skipped, then each row gives x, y, z and a state; the split limit of 4
     * keeps any tabs inside the state column. Cells stay in file order per column. A missing
     * resource throws IllegalStateException, a bad number throws NumberFormatException, and an IO
     * error is rethrown unchecked.
     */
    private static Map<Long, List<Cell>> read(String resourceName) {
        try (InputStream input = QueenCottage.class.getResourceAsStream("/data/brilato/" + resourceName + ".tsv")) {
            if (input == null) throw new IllegalStateException("Missing Snow Queen blueprint: " + resourceName);
            try (var reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
                var columns = new HashMap<Long, List<Cell>>();
                reader.readLine(); // Skip the header row.
                for (String line; (line = reader.readLine()) != null;) {
                    String[] col = line.split("\\t", 4);
                    int x = Integer.parseInt(col[0]), y = Integer.parseInt(col[1]), z = Integer.parseInt(col[2]);
                    columns.computeIfAbsent(columnKey(x, z), ignored -> new ArrayList<>()).add(new Cell(y, col[3]));
                }
                return columns;
            }
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
    }

    /**
     * Parses through the level's block registry and caches the result; when parsing fails an
     * IllegalStateException is thrown and nothing is cached, so the next call with that text tries
     * again.
     */
    private static BlockState state(WorldGenLevel level, String definition) {
        return PALETTE.computeIfAbsent(definition, source -> {
            try {
                return BlockStateParser.m_245437_(
                        level.m_9598_().m_255025_(Registries.f_256747_), source, false).f_234748_();
            } catch (CommandSyntaxException failure) {
                throw new IllegalStateException("Invalid cottage block " + source, failure);
            }
        });
    }

    /**
     * Parses every cottage cell so a bad entry fails now rather than during building; the count
     * includes repeated states, one per cell.
     */
    static int validateBlueprint(ServerLevel level) {
        int checked = 0;
        for (List<Cell> column : Blueprint.COLUMNS.values())
            for (Cell cell : column) {
                state(level, cell.state);
                checked++;
            }
        return checked;
    }

    /**
     * Same check for the castle blueprint, counting each of its cells.
     */
    static int validateCastleBlueprint(ServerLevel level) {
        int checked = 0;
        for (List<Cell> column : Blueprint.CASTLE.values())
            for (Cell cell : column) {
                state(level, cell.state);
                checked++;
            }
        return checked;
    }

    /**
     * Returns true while the cottage is still being surveyed or built and false once it is
     * finished and the queen has been placed inside.
     */
    static boolean tick(SnowQueen queen, ServerLevel level) {
        Site target = queen.cottageSite;
        if (target == null) {
            // Retry the site survey periodically until the area is loaded.
            if (queen.f_19797_ % SURVEY_RETRY != 2) return true;
            Sites sites = sites(level);
            BlockPos origin = sites.anchors.get(queen.m_20148_());
            // With no saved anchor, the origin is placed relative to the queen's current block
            // position.
            if (origin == null) origin = queen.m_20183_().m_7918_(-4, -1, -5);
            if (!loaded(level, origin)) return true;
            // Distance is horizontal only: anchors 50 blocks apart in both x and z are about 70.7
            // apart, under 72, so the queen is removed.
            for (var entry : sites.anchors.entrySet()) {
                BlockPos other = entry.getValue();
                if (!entry.getKey().equals(queen.m_20148_())
                        && Math.hypot(origin.m_123341_() - other.m_123341_(),
                                origin.m_123343_() - other.m_123343_()) < OLD_SNOW_RADIUS) {
                    // Another queen already has a cottage too close by.
                    queen.m_146870_();
                    return true;
                }
            }
            // Terrain that is unsuitable ends the queen in the same way as a crowded site.
            if (!suitable(level, origin)) {
                queen.m_146870_();
                return true;
            }
            // The anchor is saved and marked dirty before any block is placed, so a later survey
            // reuses this origin instead of picking a new one.
            sites.anchors.put(queen.m_20148_(), origin);
            sites.m_77762_();
            target = new Site(origin, 0);
            queen.cottageSite = target;
        }

        Site site = target;
        if (!loaded(level, site.origin)) return true;
        // Each tick gets about 1.65 ms of column work.
        long deadline = System.nanoTime() + 1_650_000L;
        // At most 64 columns per tick. The loop condition always lets the first column run, even
        // when the deadline has already passed, so the build keeps moving.
        int start = site.cursor, batchEnd = Math.min(COLUMNS, start + 64);
        while (site.cursor < batchEnd && (site.cursor == start || System.nanoTime() < deadline)) {
            // Example: index 55 gives x = -21 + 55 / 54 = -20 and z = -22 + 55 % 54 = -21.
            int index = site.cursor++;
            // Map the linear cursor to x-major column offsets.
            placeColumn(level, site.origin, MIN_X + index / DEPTH, MIN_Z + index % DEPTH);
        }
        // The rest runs only after all 2754 columns have been placed.
        if (site.cursor < COLUMNS) return true;

        // Puts the queen at origin plus (4.5, 2, 2.5), the centre of the home block passed to
        // markCottageResident, facing yaw 180.
        queen.m_7678_(site.origin.m_123341_() + 4.5, site.origin.m_123342_() + 2,
                site.origin.m_123343_() + 2.5, 180f, 0f);
        queen.markCottageResident(site.origin.m_7918_(4, 2, 2));
        // Clearing the site ends the build, so a later tick with the pending flag cleared does not
        // start another survey.
        queen.cottagePending = false;
        queen.cottageSite = null;
        queen.m_20242_(false);
        queen.m_6842_(false);
        return false;
    }

    /**
     * Converts the footprint's x and z range to chunk coordinates; for origin x 100 that is chunks
     * 79 >> 4 = 4 through 129 >> 4 = 8.
     */
    private static boolean loaded(ServerLevel level, BlockPos origin) {
        // Every chunk of the footprint must already be loaded.
        for (int x = (origin.m_123341_() + MIN_X) >> 4; x <= (origin.m_123341_() + MAX_X) >> 4; x++)
            for (int z = (origin.m_123343_() + MIN_Z) >> 4; z <= (origin.m_123343_() + MAX_Z) >> 4; z++)
                if (level.m_7726_().m_7131_(x, z) == null) return false;
        return true;
    }

    /**
     * Accepts a site only when there are 18 blocks of room below and 13 above within the world's
     * height, both footprint corners lie inside the world border, and every column that grading
     * changes has old ground within 16 of the origin y, no fluid at that ground block and no block
     * entity in the span to be rebuilt.
     */
    private static boolean suitable(ServerLevel level, BlockPos origin) {
        final int depthBelow = 18;
        final int heightAbove = 13;
        // Example: an origin at y -50 in a world whose minimum is -64 fails, because -68 is below
        // -64.
        if (origin.m_123342_() - depthBelow < level.m_141937_() || origin.m_123342_() + heightAbove >= level.m_151558_())
            return false;
        if (!level.m_6857_().m_61937_(origin.m_7918_(MIN_X, 0, MIN_Z))
                || !level.m_6857_().m_61937_(origin.m_7918_(MAX_X, 0, MAX_Z))) return false;

        for (int x = MIN_X; x <= MAX_X; x++)
            for (int z = MIN_Z; z <= MAX_Z; z++) {
                // Columns on the outer footprint ring are never changed, so they are not checked.
                if (!changesColumn(x, z)) continue;
                Foundation foundation = foundation(level, origin, x, z);
                // Reject terrain that differs too much from the cottage floor.
                if (Math.abs(foundation.oldTop - origin.m_123342_()) > FLAT_MARGIN) return false;
                BlockPos column = origin.m_7918_(x, 0, z);
                // Fluid at the old ground block rejects the site.
                if (!level.m_6425_(column.m_175288_(foundation.oldTop)).m_76178_()) return false;
                // Never build over existing block entities in the affected span.
                if (level.m_46745_(column).m_5928_().stream().anyMatch(entityPos ->
                        entityPos.m_123341_() == column.m_123341_() && entityPos.m_123343_() == column.m_123343_()
                                && entityPos.m_123342_() >= Math.min(foundation.top, foundation.oldTop) - 1
                                && entityPos.m_123342_() <= Math.max(foundation.oldTop, origin.m_123342_() + heightAbove)))
                    return false;
            }
        return true;
    }

    /**
     * Chebyshev distance outside the footprint shrunk by 20: 0 or less inside x -1..9, z -2..11,
     * rising to 20 on the footprint edge. For x 29, z 5 the x term is 29 - 29 + 20 = 20.
     */
    private static int distanceFromHouse(int x, int z) {
        return Math.max(Math.max(MIN_X + GRADE_MARGIN - x, x - MAX_X + GRADE_MARGIN),
                Math.max(MIN_Z + GRADE_MARGIN - z, z - MAX_Z + GRADE_MARGIN));
    }

    /**
     * Same measure for the castle, with the rectangle shrunk by 24 to x -14..22, z -17..18.
     */
    static int distanceFromCastle(int x, int z) {
        return Math.max(Math.max(CASTLE_MIN_X + 24 - x, x - CASTLE_MAX_X + 24),
                Math.max(CASTLE_MIN_Z + 24 - z, z - CASTLE_MAX_Z + 24));
    }

    /**
     * progress is 0 up to distance 16 and 1 from distance 20, with smoothstep between. For
     * distance 18, progress 0.5 gives weight 0.5, so home 64 and surface 72 yield 68.
     */
    static int blendedY(int surface, int home, int x, int z) {
        double progress = Math.max(0.0, Math.min(1.0, (distanceFromHouse(x, z) - FLAT_MARGIN) / 4.0));
        return (int) Math.round(home + (surface - home) * progress * progress * (3.0 - 2.0 * progress));
    }

    /**
     * The courtyard sits at home - 2 with noise relief that fades in between radius 22 and 34.
     * Road columns get no relief and stay flat out to radius 48. Past 48 every column smoothsteps
     * toward the surface height, reaching it at 58.
     */
    private static int castleGrade(int surface, int home, int x, int z, long seed) {
        double radius = yardRadius(x, z);
        boolean road = castleWalkway(x, z);
        // The low 10 bits of the seed, in steps of 1/32, give a phase from 0 to just under 32.
        double phase = (seed & 0x3ff) * 0.03125;
        double broad = HILLS.m_75464_(x * 0.034 + phase, z * 0.034 - phase);
        double detail = HILLS.m_75464_(x * 0.073 - phase + 19.0, z * 0.073 + phase - 7.0);
        // Example: radius 28 gives outer 0.5, so only half the noise offset is added.
        double outer = Math.max(0.0, Math.min(1.0, (radius - 22.0) / 12.0));
        int courtyard = home - 2 + (road ? 0 : (int) Math.round((broad + 0.25 * detail) * outer));
        if (road && radius <= COURTYARD_RADIUS) return courtyard;
        double blend = Math.max(0.0, Math.min(1.0, (radius - COURTYARD_RADIUS) / COURTYARD_BLEND));
        return (int) Math.round(courtyard + (surface - courtyard) * blend * blend * (3.0 - 2.0 * blend));
    }

    /**
     * The paths are the main avenue at x -3..5, z -34..-8, two side strips, a crossbar at z
     * -19..-18, and the extended road beyond z -34.
     */
    static boolean castleWalkway(int x, int z) {
        // Paved paths that stay flat and free of plants.
        return x >= -3 && x <= 5 && z >= -34 && z <= -8
                || (x >= -8 && x <= -6 || x >= 16 && x <= 18) && z >= -18 && z <= -8
                || x >= -8 && x <= 18 && z >= -19 && z <= -18 || extendedRoad(x, z);
    }

    /**
     * The road runs south from z -35 down to -85, centred on x 1, with half-width 2 as far as z
     * -73, 1 as far as -80 and 0 beyond. For z -75 that is x 0..2.
     */
    private static boolean extendedRoad(int x, int z) {
        if (z >= -34 || z < -85) return false;
        int width = z >= -73 ? 2 : z >= -80 ? 1 : 0;
        return Math.abs(x - 1) <= width;
    }

    /**
     * Example: x 3, z -50 has |x - 1| = 2, so it gets the border block; x 1 at the same z gets the
     * middle surface.
     */
    private static BlockState roadSurface(int x, int z) {
        // The far end, the edged middle stretch and its borders each get their own surface.
        if (z <= -81) return Blocks.f_49994_.m_49966_();
        return z > -74 && Math.abs(x - 1) != 2 ? Blocks.f_50222_.m_49966_() : Blocks.f_50387_.m_49966_();
    }

    /**
     * The centre (4, 2) is the same offset as the home point, and gradeOuterCourtyard measures
     * chunk distances from it too.
     */
    static double yardRadius(int x, int z) {
        // Distance from the courtyard centre.
        return Math.hypot(x - 4, z - 2);
    }

    /**
     * True for every cottage column except the outermost ring of the footprint.
     */
    private static boolean changesColumn(int x, int z) {
        return distanceFromHouse(x, z) < GRADE_MARGIN;
    }

    private static Foundation foundation(WorldGenLevel level, BlockPos origin, int x, int z) {
        return foundation(level, origin, x, z, false);
    }

    /**
     * The heightmap value minus one is the highest motion-blocking non-leaf block. One snow layer
     * is stepped over, then air and blocks with either of the two skipped tags, stopping at the
     * world's minimum height. A ground block with one of the accepted tags or blocks is kept as
     * the surface; anything else is replaced with a fixed default. The graded top comes from
     * castleGrade for landscaped castle columns and from blendedY otherwise.
     */
    private static Foundation foundation(WorldGenLevel level, BlockPos origin, int x, int z, boolean landscaped) {
        BlockPos column = origin.m_7918_(x, 0, z);
        int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                column.m_123341_(), column.m_123343_()) - 1;
        // Step down past a snow layer and any skipped blocks to the ground.
        BlockState state = level.m_8055_(column.m_175288_(top));
        // Only a single snow block is skipped here; any further ones are handled by the loop
        // below.
        if (state.m_60713_(Blocks.f_50125_)) top--;
        while (top > level.m_141937_()) {
            state = level.m_8055_(column.m_175288_(top));
            if (!state.m_60795_() && !state.m_204336_(BlockTags.f_13106_)
                    && !state.m_204336_(BlockTags.f_13035_)) break;
            top--;
        }
        BlockState surface = state.m_204336_(BlockTags.f_144274_)
                || state.m_60713_(Blocks.f_50127_) || state.m_60713_(Blocks.f_49994_)
                || state.m_204336_(BlockTags.f_13061_)
                ? state : Blocks.f_50440_.m_49966_();
        return new Foundation(top, landscaped ? castleGrade(top, origin.m_123342_(), x, z,
                level.m_7328_()) : blendedY(top, origin.m_123342_(), x, z), surface);
    }

    /**
     * Cottage placement: no castle blueprint and no furniture clearing.
     */
    static void placeColumn(WorldGenLevel level, BlockPos origin, int x, int z) {
        placeColumn(level, origin, x, z, false);
    }

    /**
     * Same as the full overload with furniture clearing turned off.
     */
    static void placeColumn(WorldGenLevel level, BlockPos origin, int x, int z, boolean castle) {
        placeColumn(level, origin, x, z, castle, false);
    }

    /**
     * Grades one template column relative to origin, lays its surface and plants, places its
     * blueprint cells, then adds spruces and snow. Existing block entities are never overwritten,
     * and they are removed only when reposition is set and emptyOldFurniture approves.
     */
    static void placeColumn(WorldGenLevel level, BlockPos origin, int x, int z, boolean castle,
            boolean reposition) {
        int localDistance = castle ? distanceFromCastle(x, z) : distanceFromHouse(x, z);
        List<Cell> cells = (castle ? Blueprint.CASTLE : Blueprint.COLUMNS)
                .getOrDefault(columnKey(x, z), List.of());
        double radius = castle ? yardRadius(x, z) : 0;
        // Castle columns outside the core that have no blueprint cells are left for
        // gradeOuterCourtyard; cottage columns on the footprint edge are left as they are.
        if (castle ? radius >= LANDSCAPED_CORE && cells.isEmpty() : localDistance >= GRADE_MARGIN) return;
        BlockPos column = origin.m_7918_(x, 0, z);
        Foundation foundation = foundation(level, origin, x, z, castle);
        // Clear above the graded top, keeping block entities unless they are stale furniture.
        int existingSurface = level.m_6924_(Heightmap.Types.WORLD_SURFACE, column.m_123341_(), column.m_123343_());
        for (int y = foundation.top + 1; y < existingSurface; y++) {
            BlockPos at = column.m_175288_(y);
            BlockState existing = level.m_8055_(at);
            // emptyOldFurniture takes y relative to the origin, the same frame the blueprint uses.
            if (!existing.m_60795_() && (!existing.m_155947_()
                    || reposition && emptyOldFurniture(
                            level, at, existing, x, y - origin.m_123342_(), z)))
                level.m_7731_(at, Blocks.f_50016_.m_49966_(), 2);
        }
        // Fill up to the graded top where the ground was lower.
        for (int y = foundation.oldTop + 1; y < foundation.top; y++)
            level.m_7731_(column.m_175288_(y), Blocks.f_50493_.m_49966_(), 2);
        BlockPos floor = column.m_175288_(foundation.top);
        // Per-column pseudo-random value from the template position and origin; only its top bits
        // are read, through unsigned shifts, so the indexes are never negative.
        long sample = (x * 341_873_128_712L + z * 132_897_987_541L + origin.m_121878_()) * -7046029254386353131L;
        // Cottage groves cover distances 1..16 from the inner rectangle; castle groves cover
        // everything outside the inner rectangle within radius 38.
        boolean outdoorGrove = localDistance > 0 && (castle ? radius < LANDSCAPED_CORE : localDistance <= FLAT_MARGIN);
        // Leave a block entity at floor level untouched.
        if (!level.m_8055_(floor).m_155947_()) {
            // Order of precedence: extended road surface, then the grove surface, then the
            // original ground surface.
            level.m_7731_(floor, castle && extendedRoad(x, z) ? roadSurface(x, z)
                    : outdoorGrove ? Blocks.f_50440_.m_49966_() : foundation.surface, 2);
            // Keep paths and the doorway clear of plants.
            boolean access = castle ? castleWalkway(x, z) : x >= 3 && x <= 5 && z < 0;
            // The top 8 bits give roughly a 1 in 5 chance of a flower, and the top 6 bits give a
            // second chance for the other plant; both apply only to cottage groves at least 2
            // blocks out and need air above the floor.
            if (!castle && outdoorGrove && !access && localDistance >= 2 && (sample >>> 56) % 5 == 0
                    && level.m_46859_(floor.m_7494_())) {
                Block flower = FLOWERS[(int) ((sample >>> 48) % FLOWERS.length)];
                level.m_7731_(floor.m_7494_(), flower.m_49966_(), 2);
            } else if (!castle && outdoorGrove && !access && localDistance >= 2 && (sample >>> 58) % 5 == 0
                    && level.m_46859_(floor.m_7494_())) {
                level.m_7731_(floor.m_7494_(), Blocks.f_50034_.m_49966_(), 2);
            }
        }
        // Cells are placed at origin y plus their relative y, in blueprint order.
        for (Cell cell : cells) {
            BlockPos at = column.m_175288_(origin.m_123342_() + cell.y);
            BlockState state = state(level, cell.state);
            // Support ground-level paving down to the graded top.
            if (castle && cell.y == 0 && state.m_60713_(Blocks.f_50222_) && localDistance <= 0)
                for (int fillY = foundation.top + 1; fillY < at.m_123342_(); fillY++)
                    if (!level.m_8055_(at.m_175288_(fillY)).m_155947_())
                        level.m_7731_(at.m_175288_(fillY), state, 2);
            // Never overwrite an existing block entity.
            if (!level.m_8055_(at).m_155947_()) level.m_7731_(at, state, 2);
            // Runs for every castle cell, even where an existing block entity was kept; the loot
            // revision check in stockFixtures stops restocking.
            if (castle) stockFixtures(level, at, state, x, cell.y, z, sample);
        }
        // Castle trees start at origin y - 2, the courtyard's base height, and cottage trees at
        // origin y, whatever this column's graded top is.
        if (outdoorGrove) placeGrove(level, column.m_175288_(castle ? origin.m_123342_() - 2 : origin.m_123342_()),
                x, z, castle ? CASTLE_SPRUCES : SPRUCES);
        // Only castle columns within radius 48 get a snow layer.
        if (castle && radius <= COURTYARD_RADIUS) depositSnow(level, column, 1);
    }

    /**
     * MOTION_BLOCKING gives the first position above the top blocking block. Snow is placed only
     * when that position is within build height, is air and can hold the layer.
     */
    static void depositSnow(WorldGenLevel level, BlockPos column, int layers) {
        BlockPos top = column.m_175288_(level.m_6924_(Heightmap.Types.MOTION_BLOCKING,
                column.m_123341_(), column.m_123343_()));
        if (level.m_151570_(top) || !level.m_46859_(top)) return;
        BlockState snow = Blocks.f_50125_.m_49966_().m_61124_(SnowLayerBlock.f_56581_, layers);
        // Only place snow where it can rest.
        if (snow.m_60710_(level, top)) level.m_7731_(top, snow, 2);
    }

    /**
     * Grades the castle's outer ring in chunk-sized jobs. When idle, it picks the loaded, ungraded
     * chunk within five chunks of the home chunk that is nearest to forced by Manhattan distance
     * and reaches inside the graded radius. It then processes that chunk's 256 columns over as
     * many calls as the time budget needs, and records the chunk as done at the end.
     */
    static void gradeOuterCourtyard(ServerLevel level, BlockPos origin, ChunkPos forced) {
        Sites sites = sites(level);
        // After a failed search, calls return at once until the back-off time has passed.
        if (sites.gardenWork == null && level.m_46467_() < sites.nextGardenSurvey) return;
        // Pick the nearest loaded, ungraded chunk around the castle to grade next.
        if (sites.gardenWork == null) {
            ChunkPos center = QueenCottageStructure.HOME_CHUNK;
            int bestDistance = Integer.MAX_VALUE;
            for (int x = center.f_45578_ - 5; x <= center.f_45578_ + 5; x++)
                for (int z = center.f_45579_ - 5; z <= center.f_45579_ + 5; z++) {
                    int distance = Math.abs(x - forced.f_45578_) + Math.abs(z - forced.f_45579_);
                    if (distance >= bestDistance || sites.gardenChunks.contains(ChunkPos.m_45589_(x, z)))
                        continue;
                    // Offset of the chunk centre from the courtyard centre (origin + 4, + 2);
                    // subtracting 8 approximates the chunk's nearest edge. A chunk whose centre is
                    // 40 blocks east gives 32, within 58, so it qualifies.
                    int centerX = (x << 4) + 8 - (origin.m_123341_() + 4);
                    int centerZ = (z << 4) + 8 - (origin.m_123343_() + 2);
                    int deltaX = Math.max(0, Math.abs(centerX) - 8), deltaZ = Math.max(0, Math.abs(centerZ) - 8);
                    // Chunks graded by the older pass are still accepted out to radius 72 so their
                    // snow can be cleared.
                    double farthestColumn = sites.previousGardenChunks.contains(ChunkPos.m_45589_(x, z)) ? OLD_SNOW_RADIUS : COURTYARD_RADIUS + COURTYARD_BLEND;
                    if (Math.hypot(deltaX, deltaZ) > farthestColumn) continue;
                    if (level.m_7726_().m_7131_(x, z) == null) continue;
                    bestDistance = distance;
                    sites.gardenWork = new ChunkPos(x, z);
                }
            // With no candidate, the search waits 20 game ticks before trying again.
            if (sites.gardenWork == null) { sites.nextGardenSurvey = level.m_46467_() + 20; return; }
            sites.gardenColumn = 0;
        }

        ChunkPos chunkPos = sites.gardenWork;
        LevelChunk terrain = level.m_7726_().m_7131_(chunkPos.f_45578_, chunkPos.f_45579_);
        // If the chunk unloads mid-job, the job is dropped; when it is picked again, gardenColumn
        // restarts at 0.
        if (terrain == null) { sites.gardenWork = null; return; }
        // Grade a bounded number of columns within this tick's time budget.
        long deadline = System.nanoTime() + StructureWorkBudget.nanos(level, 5_500_000L, 2_500_000L);
        int maxColumnsPerTick = 112;
        outer:
        for (int processed = 0; processed < maxColumnsPerTick && sites.gardenColumn < 256; processed++) {
            if (processed > 0 && System.nanoTime() >= deadline) break;
            // Example: local 37 is x offset 2 and z offset 5 within the chunk.
            int local = sites.gardenColumn++;
            int x = chunkPos.m_45604_() + local / 16;
            int z = chunkPos.m_45605_() + local % 16;
            int templateX = x - origin.m_123341_(), templateZ = z - origin.m_123343_();
            double radius = yardRadius(templateX, templateZ);
            if (radius > COURTYARD_RADIUS + COURTYARD_BLEND) {
                // Beyond the blend, only clear snow layers in chunks graded by the older, wider pass.
                if (radius > OLD_SNOW_RADIUS || !sites.previousGardenChunks.contains(chunkPos.m_45588_()))
                    continue outer;
                var top = level.m_5452_(Heightmap.Types.MOTION_BLOCKING, new BlockPos(x, 0, z));
                // The snow layer may sit at the returned position or on the block just below it,
                // so both are checked.
                BlockPos support = level.m_8055_(top).m_60713_(Blocks.f_50125_) ? top : top.m_7495_();
                if (level.m_8055_(support).m_60713_(Blocks.f_50125_))
                    level.m_7731_(support, Blocks.f_50016_.m_49966_(), 18);
                continue;
            }
            // placeColumn handles the core and blueprint columns; only the outer ring is graded here.
            if (radius < LANDSCAPED_CORE || Blueprint.CASTLE.containsKey(columnKey(templateX, templateZ)))
                continue;
            Foundation foundation = foundation(level, origin, templateX, templateZ, true);
            // The chunk heightmap gives the top block itself, so adding 1 matches the level-wide
            // WORLD_SURFACE value used in placeColumn.
            int existingSurface = terrain.m_5885_(Heightmap.Types.WORLD_SURFACE, x & 15, z & 15) + 1;
            // Any block entity at or above the lower of the old and graded tops makes the whole
            // column skip.
            int groundLimit = Math.min(foundation.oldTop, foundation.top);
            // Skip columns with block entities in the graded span.
            if (terrain.m_5928_().stream().anyMatch(column -> column.m_123341_() == x
                    && column.m_123343_() == z && column.m_123342_() >= groundLimit))
                continue;
            // One mutable position is reused for every y in this column.
            var column = new BlockPos.MutableBlockPos(x, groundLimit, z);
            for (int y = foundation.top + 1; y < existingSurface; y++) {
                column.m_142448_(y);
                if (!terrain.m_8055_(column).m_60795_())
                    level.m_7731_(column, Blocks.f_50016_.m_49966_(), 18);
            }
            // Fill up to the graded top where the ground was lower.
            for (int y = foundation.oldTop + 1; y < foundation.top; y++) {
                column.m_142448_(y);
                level.m_7731_(column, Blocks.f_50493_.m_49966_(), 18);
            }
            column.m_142448_(foundation.top);
            // Road surface where the extended road runs, the courtyard block inside radius 48, and
            // the original ground surface in the blend ring.
            level.m_7731_(column, extendedRoad(templateX, templateZ)
                    ? roadSurface(templateX, templateZ)
                    : radius <= COURTYARD_RADIUS ? Blocks.f_50440_.m_49966_() : foundation.surface, 18);
            if (radius <= COURTYARD_RADIUS) depositSnow(level, column, 1);
        }
        // Only a fully processed chunk is recorded and saved; clearing gardenWork makes the next
        // call search again.
        if (sites.gardenColumn == 256) {
            sites.gardenChunks.add(chunkPos.m_45588_());
            sites.gardenWork = null;
            sites.m_77762_();
        }
    }

    /**
     * With home at origin + (4, 2, 2), as relocateFurniture passes it, the ward is at origin + (1,
     * 2, 5).
     */
    static BlockPos wardAt(BlockPos home) {
        return home.m_7918_(-3, 0, 3);
    }

    /**
     * Decides whether an existing block entity at a known earlier furniture spot may be removed;
     * x, y and z are relative to the origin. Each spot must also hold its expected block. Except
     * for the first group, the fixture must have no custom name and no used recipes, and it must
     * be empty or have no book.
     */
    private static boolean emptyOldFurniture(
            WorldGenLevel level, BlockPos at, BlockState current, int x, int y, int z
    ) {
        // These four spots at y 14 are cleared whenever the block matches, without reading their
        // data.
        if (y == 14 && (x == 10 || x == 11) && (z == 14 || z == 15) && current.m_60713_(Blocks.f_50025_))
            return true;
        boolean storage = y == 2 && current.m_60713_(Blocks.f_50618_)
                && (z == 13 && x >= -7 && x <= -5 || z == 15 && x >= -3 && x <= -1);
        boolean workstation = y == 2 && (x == -8 && (z == 10 || z == 11) && current.m_60713_(Blocks.f_50094_)
                || x == -9 && (z == 8 && current.m_60713_(Blocks.f_50619_)
                        || z == 9 && current.m_60713_(Blocks.f_50620_)));
        boolean bookStand = (x == 10 && y == 8 && z == 14 || x == 4 && y == 14 && z == 14)
                && current.m_60713_(Blocks.f_50624_);
        if (!storage && !workstation && !bookStand) return false;
        BlockEntity entity = level.m_7702_(at);
        // With no block entity to inspect, the block is kept.
        if (entity == null) return false;
        CompoundTag saved = entity.m_187482_();
        // Only unnamed, unused and empty fixtures may be cleared.
        if (saved.m_128441_("CustomName") || !saved.m_128469_("RecipesUsed").m_128456_()) return false;
        if (bookStand) return !saved.m_128441_("Book");
        return entity instanceof Container container && container.m_7983_();
    }

    /** Moves castle fixtures from their previous positions to their current ones. */
    static void relocateFurniture(ServerLevel level, BlockPos origin) {
        // Only fixtures carrying the given persistent flag are moved: the ward goes from origin +
        // (12, 2, 16) to the ward spot, and the stocked chest from (19, 14, -6) to (8, 14, 15).
        moveFixture(level, origin.m_7918_(12, 2, 16), wardAt(origin.m_7918_(4, 2, 2)),
                "stmQueenCastleWard", DefenseArray.BLOCK.get().m_49966_());
        moveFixture(level, origin.m_7918_(19, 14, -6), origin.m_7918_(8, 14, 15),
                STOCKED, Blocks.f_50087_.m_49966_());
    }

    private static void moveFixture(
            ServerLevel level, BlockPos oldPosition, BlockPos newPosition, String tag,
            BlockState newState
    ) {
        // Nothing moves unless the old fixture carries the flag and the destination holds no block
        // entity.
        BlockEntity old = level.m_7702_(oldPosition);
        if (old == null || !old.getPersistentData().m_128471_(tag)
                || level.m_7702_(newPosition) != null) return;
        // Place the destination block without neighbour updates.
        if (!level.m_7731_(newPosition, newState, 2)) return;
        var created = level.m_7702_(newPosition);
        if (created == null) return;
        // The old data is copied into the new block entity before the old one is emptied, so the
        // contents move with it.
        var saved = old.m_187482_();
        created.m_142466_(saved);
        // The ward is stopped first, then its slots are emptied.
        if (old instanceof DefenseArray.Core core) {
            core.stop();
            // Empty the old array so its contents are not duplicated.
            for (int slot = 0; slot < core.items.getSlots(); slot++)
                core.items.setStackInSlot(slot, ItemStack.f_41583_);
        } else if (old instanceof Container container) {
            container.m_6211_();
        }
        // Remove the original so the fixture is moved, not duplicated.
        level.m_7471_(oldPosition, false);
        // The new entity is marked changed after loading, and a ward is synced as well.
        created.m_6596_();
        if (created instanceof DefenseArray.Core core) core.sync();
    }

    /** Picks a castle container's loot table from the nearest workstation on its floor. */
    static String castleLoot(int x, int y, int z) {
        if (y >= 19 && x < 0 && z >= 8 && z <= 15) return "attic";
        String table = "castle";
        int best = 9;
        for (int dx = -8; dx <= 8; dx++)
            for (int dz = -8; dz <= 8; dz++) {
                int distance = Math.abs(dx) + Math.abs(dz);
                // The nearest workstation by Manhattan distance wins.
                if (distance >= best) continue;
                for (Cell cell : Blueprint.CASTLE.getOrDefault(columnKey(x + dx, z + dz), List.of())) {
                    if (cell.y != y && cell.y != y + 1) continue;
                    // With no colon the start index is -1, so the id is read from position 0; for
                    // example, minecraft:furnace[facing=north] becomes furnace.
                    int start = cell.state.indexOf(':');
                    int bracket = cell.state.indexOf('[');
                    String block = cell.state.substring(start + 1,
                            bracket < 0 ? cell.state.length() : bracket);
                    String matched = WORKSTATION_LOOT.get(block);
                    // break ends only this column's cell loop; the outer scan keeps looking for a
                    // strictly nearer workstation.
                    if (matched != null) { table = matched; best = distance; break; }
                }
            }
        return table;
    }

    /**
     * Ward blocks get their castle setup seeded by the column sample. For the two container
     * blocks, the loot table is set only when the container has no custom name and is either
     * untouched and empty or was stocked before and still points at a queen_ table. The flags are
     * then set either way, so a second call returns early.
     */
    private static void stockFixtures(WorldGenLevel level, BlockPos at, BlockState state, int x, int y, int z, long sample) {
        if (state.m_60713_(DefenseArray.BLOCK.get()) && level.m_7702_(at) instanceof DefenseArray.Core core) {
            core.initCastleWard(sample);
            return;
        }
        if (!state.m_60713_(Blocks.f_50087_) && !state.m_60713_(Blocks.f_50618_)) return;
        if (!(level.m_7702_(at) instanceof RandomizableContainerBlockEntity loot)) return;
        var data = loot.getPersistentData();
        if (data.m_128451_(LOOT_REVISION) >= 1) return;
        var tag = loot.m_187482_();
        boolean hadAuthoredLoot = data.m_128471_(STOCKED);
        boolean wasAuthored = tag.m_128461_("LootTable").startsWith("brilato:containers/queen_");
        boolean unchangedEmpty = !hadAuthoredLoot && !tag.m_128441_("LootTable") && tag.m_128437_("Items", 10).isEmpty();
        // Only restock untouched empty containers or ones still on this mod's loot table; named ones are left alone.
        if (!tag.m_128441_("CustomName") && (unchangedEmpty || (hadAuthoredLoot && wasAuthored)))
            loot.m_59626_(new ResourceLocation("brilato", "containers/queen_" + castleLoot(x, y, z)),
                    sample ^ at.m_121878_());
        data.m_128379_(STOCKED, true);
        data.m_128405_(LOOT_REVISION, 1);
        loot.m_6596_();
    }

    /**
     * Each spruce within 2 blocks of this column in x and z adds its trunk here if this is the
     * centre column, and foliage if it falls within the crown. Rises run from 1 to trunk height +
     * 1 above yard.
     */
    private static void placeGrove(WorldGenLevel level, BlockPos yard, int x, int z, int[][] spruces) {
        for (int[] spruce : spruces) {
            int deltaX = Math.abs(x - spruce[0]);
            int deltaZ = Math.abs(z - spruce[1]);
            if (deltaX > 2 || deltaZ > 2) continue;
            int trunkHeight = spruce[2];
            for (int rise = 1; rise <= trunkHeight + 1; rise++) {
                BlockPos at = yard.m_6630_(rise);
                boolean trunk = deltaX == 0 && deltaZ == 0 && rise <= trunkHeight;
                // Foliage below the tip alternates between radius 1 and 2, down to three blocks from the top.
                int fromApex = trunkHeight + 1 - rise;
                // For trunk height 6: rise 7 is the tip with radius 0, rise 6 has radius 2, rise 5
                // has 1, and rise 4 has 2; below that there is no foliage.
                int radius = fromApex == 0 ? 0 : fromApex % 2 == 0 ? 1 : 2;
                // The sum limit trims corners: radius 2 allows offset (2, 1) but not (2, 2).
                boolean foliage = fromApex <= 3 && deltaX <= radius && deltaZ <= radius
                        && deltaX + deltaZ <= radius + 1;
                if (trunk) {
                    level.m_7731_(at, Blocks.f_50000_.m_49966_(), 2);
                } else if (foliage && level.m_8055_(at).m_247087_()) {
                    level.m_7731_(at, Blocks.f_50051_.m_49966_().m_61124_(LeavesBlock.f_54419_, true), 2);
                }
            }
        }
    }

    private QueenCottage() {}
}
