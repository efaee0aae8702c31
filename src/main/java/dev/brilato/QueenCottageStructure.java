/*
 * Generates and keeps up the Snow Queen's cottage structure, which exists only in the one chunk at
 * HOME_CHUNK. FixedPlacement and the generation override make world generation produce a single
 * CottagePiece there. The level tick handler wakes only while a player is within 160 blocks of
 * home. If the home chunk already holds a piece at the current revision, it grades the yard,
 * spreads snow, strikes hostile mobs and spawns golems. Otherwise a Retrofit kept in a per-level
 * weak map builds a fresh piece one loaded chunk per tick and then writes a new StructureStart
 * into the home chunk. Spawn and attack handlers keep hostile mobs out of the 48-block courtyard
 * circle and shield the tagged golems.
 */
package dev.brilato;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

// The Snow Queen's cottage at a fixed spot. Worlds that never generated it get it built chunk by chunk
// while a player is near home.
@Mod.EventBusSubscriber(modid = "brilato")
public final class QueenCottageStructure extends Structure {
    public static final Codec<QueenCottageStructure> CODEC = m_226607_(QueenCottageStructure::new);

    static final DeferredRegister<StructureType<?>> TYPES = DeferredRegister.create(Registries.f_256938_,
            "brilato");
    static final DeferredRegister<StructurePieceType> PIECES = DeferredRegister.create(Registries.f_256786_,
            "brilato");
    static final DeferredRegister<StructurePlacementType<?>> PLACEMENTS = DeferredRegister.create(
            Registries.f_256888_, "brilato");

    static final int HOME_X = 0;
    static final int HOME_Z = 29_999_800;
    /**
     * 0 >> 4 is 0, and 29_999_800 >> 4 is 1_874_987, because 1_874_987 * 16 = 29_999_792. Home
     * therefore sits at local x 0, z 8 of that chunk.
     */
    static final ChunkPos HOME_CHUNK = new ChunkPos(HOME_X >> 4, HOME_Z >> 4);

    /**
     * The outer lambda is the registry supplier and the inner one is the StructureType itself,
     * handing out CODEC.
     */
    static final RegistryObject<StructureType<QueenCottageStructure>> TYPE = TYPES.register("queen_cottage",
            () -> () -> CODEC);
    /**
     * Saved pieces are rebuilt from their tag alone; the serialization context is ignored.
     */
    static final RegistryObject<StructurePieceType> PIECE = PIECES.register("queen_cottage",
            () -> (context, tag) -> new CottagePiece(tag));
    /**
     * FixedPlacement.CODEC is a unit codec, so this placement type reads no settings from data.
     */
    static final RegistryObject<StructurePlacementType<FixedPlacement>> NORTH = PLACEMENTS.register("queen_north",
            () -> () -> FixedPlacement.CODEC);

    private static final ResourceLocation COTTAGE =
            new ResourceLocation("brilato", "queen_cottage");
    // Tag marking the snow golems spawned for the castle grounds.
    private static final String CASTLE_GOLEM = "stmCastleSnowGolem";
    // Building revision of the castle. Pieces stored with another revision are rebuilt in place by the retrofit.
    private static final int CASTLE_REVISION = 14;
    // In-progress chunk-by-chunk builds per level.
    private static final WeakHashMap<ServerLevel, Retrofit> RETROFITS = new WeakHashMap<>();
    // Last known cottage origin per level, used for yard grading while the home chunk is not loaded.
    private static final WeakHashMap<ServerLevel, BlockPos> GARDEN_ORIGINS = new WeakHashMap<>();

    // Grades the yard around the nearest player at home, then maintains the current castle or builds/upgrades it.
    @SubscribeEvent
    public static void retrofit(TickEvent.LevelTickEvent event) {
        // Runs once per tick, at END, and only for the server Overworld.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)
                || level.m_46472_() != Level.f_46428_) return;
        // The filter is a 320-block square, not a circle. A player at dx 100, dz 100 passes (hypot
        // about 141), one at dx 170 does not, and the nearest passing player is chosen.
        ServerPlayer visitor = level.m_6907_().stream()
                .filter(p -> Math.abs(p.m_20185_() - HOME_X) < 160.0 && Math.abs(p.m_20189_() - HOME_Z) < 160.0)
                .min(Comparator.<ServerPlayer>comparingDouble(p -> Math.hypot(p.m_20185_() - HOME_X, p.m_20189_() - HOME_Z)))
                .orElse(null);
        // With nobody near, nothing runs, and any Retrofit in RETROFITS waits in place until a
        // player returns.
        if (visitor == null) return;

        LevelChunk homeChunk = level.m_7726_().m_7131_(HOME_CHUNK.f_45578_, HOME_CHUNK.f_45579_);
        // A null chunk means the home chunk is not loaded. The yard is still graded around the
        // player, using a cached origin.
        if (homeChunk == null) {
            BlockPos origin = GARDEN_ORIGINS.computeIfAbsent(level,
                    l -> origin(l.m_7726_().m_8481_(), l, l.m_7726_().m_214994_()));
            QueenCottage.gradeOuterCourtyard(level, origin, visitor.m_146902_());
            return;
        }
        Structure home = level.m_9598_().m_175515_(Registries.f_256944_).m_7745_(COTTAGE);
        // Without the structure in the registry there is nothing to compare or build, so the tick
        // stops here.
        if (home == null) return;

        StructureStart existing = homeChunk.m_213652_(home);
        // A start that is missing, or that fails m_73603_, counts as fresh and is rebuilt from
        // scratch.
        boolean freshStructure = existing == null || !existing.m_73603_();
        // Only the first stored piece is taken as the old castle, and only when it is a
        // CottagePiece.
        CottagePiece existingCastle = !freshStructure && existing.m_73602_().get(0) instanceof CottagePiece first
                ? first : null;
        if (existingCastle != null) {
            GARDEN_ORIGINS.put(level, existingCastle.origin);
            QueenCottage.gradeOuterCourtyard(level, existingCastle.origin, visitor.m_146902_());
        }
        boolean currentCastle = !freshStructure && existing.m_73602_().stream()
                .anyMatch(p -> p instanceof CottagePiece castlePiece && castlePiece.castleRevision == CASTLE_REVISION);

        if (currentCastle) {
            // Drops any unfinished build, because the stored castle already has the current
            // revision.
            RETROFITS.remove(level);
            // TimeMagic.step is called only on ticks where m_46467_ is a multiple of 20, because
            // && short-circuits.
            if (level.m_46467_() % 20L == 0L && TimeMagic.step(level)) {
                for (var piece : existing.m_73602_())
                    if (piece instanceof CottagePiece castlePiece) maintainWintryGrounds(level, castlePiece.origin);
            }
            // Checked on multiples of 100 behind the game rule, then on a 23% roll, so at most one
            // golem attempt per 100 ticks.
            if (level.m_46467_() % 100L == 0L && level.m_46469_().m_46207_(GameRules.f_46134_)
                    && level.f_46441_.m_188501_() < .23F) {
                CottagePiece castle = existing.m_73602_().stream()
                        .filter(CottagePiece.class::isInstance)
                        .map(CottagePiece.class::cast)
                        .filter(p -> p.castleRevision == CASTLE_REVISION)
                        .findFirst()
                        .orElse(null);
                if (castle != null) spawnGolem(level, castle.origin);
            }
            return;
        }

        // Only an older castle (revision above 0 but not current) gets its furniture moved, and
        // only before its Retrofit exists. That makes the move run once per rebuild.
        if (!RETROFITS.containsKey(level) && existingCastle != null && existingCastle.castleRevision > 0) {
            BlockPos origin = existingCastle.origin;
            // Furniture is only moved once these reference points are loaded.
            if (!level.m_46805_(origin.m_7918_(12, 2, 16)) || !level.m_46805_(origin.m_7918_(1, 2, 5))
                    || !level.m_46805_(origin.m_7918_(19, 14, -6)) || !level.m_46805_(origin.m_7918_(8, 14, 15))) return;
            QueenCottage.relocateFurniture(level, origin);
        }

        // The new piece always has the current revision. It reuses the old origin when a piece
        // exists, so a rebuild stays in place. A fresh structure also asks for a resident, and an
        // older castle asks for a furniture refresh.
        Retrofit retrofit = RETROFITS.computeIfAbsent(level, l -> new Retrofit(
                new CottagePiece(existingCastle != null ? existingCastle.origin
                        : origin(l.m_7726_().m_8481_(), l, l.m_7726_().m_214994_())),
                freshStructure, existingCastle != null && existingCastle.castleRevision > 0));
        // At most one chunk is built per tick. The start is only replaced once every chunk is
        // done.
        if (!retrofit.placeNext(level, home)) return;

        // The old start is replaced by one holding just the new piece, referenced at HOME_CHUNK.
        homeChunk.m_213792_(home, new StructureStart(home, HOME_CHUNK, 0,
                new PiecesContainer(List.of(retrofit.piece))));
        homeChunk.m_8092_(true);
        // Only a fresh structure gets a queen. A rebuilt one keeps whatever resident it had.
        if (retrofit.needsResident) retrofit.piece.spawnResident(level);
        RETROFITS.remove(level);
    }

    // The yard's outer limit: a 48-block circle around home.
    public static boolean insideCourtyard(double x, double z) {
        double dx = x - HOME_X, dz = z - HOME_Z;
        // Measured from home, not from the piece origin. (30, 30) gives 1800 <= 2304 and is
        // inside; (30, 40) gives 2500 and is outside.
        return dx * dx + dz * dz <= 48 * 48;
    }

    // Scatters a few snow layers over the courtyard and strikes hostile mobs standing inside it.
    private static void maintainWintryGrounds(ServerLevel level, BlockPos origin) {
        // For an origin made by origin(), which sits at HOME_X-4 and HOME_Z-2, the +4 and +2 shift
        // samples back to home. Each of the 12 samples that land in the circle and are loaded gets
        // snow on a 35% roll.
        for (int i = 0; i < 12; i++) {
            BlockPos cell = origin.m_7918_(4 + level.f_46441_.m_188503_(97) - 48, 0,
                    2 + level.f_46441_.m_188503_(97) - 48);
            if (insideCourtyard(cell.m_123341_(), cell.m_123343_()) && level.m_46805_(cell)
                    && level.f_46441_.m_188500_() < .35)
                QueenCottage.depositSnow(level, cell, 1);
        }
        // The box only narrows the entity query around home; insideCourtyard then trims it to the
        // circle.
        AABB yard = new AABB(origin.m_7918_(4, 0, 2)).m_82377_(48D, 0D, 48D).m_82363_(0D, 54D, 0D)
                .m_82363_(0D, -6D, 0D);
        for (LivingEntity snowed : level.m_6443_(LivingEntity.class, yard, e -> e.m_6084_()
                && DefenseArray.hostile(e) && !DefenseArray.exempt(e) && insideCourtyard(e.m_20185_(), e.m_20189_())))
            SnowMagic.wardHit(snowed, 2F);
    }

    // Tops the castle grounds up to six snow golems, trying up to ten random yard columns.
    private static void spawnGolem(ServerLevel level, BlockPos origin) {
        final int maxGolems = 6;
        // Golems are counted in a box around the piece origin, and only if they carry
        // CASTLE_GOLEM, so other snow golems never use up the cap of six.
        if (level.m_6443_(SnowGolem.class, new AABB(origin).m_82377_(56D, 24D, 56D),
                g -> g.m_6084_() && g.m_19880_().contains(CASTLE_GOLEM)).size() >= maxGolems) return;
        for (int tries = 0; tries < 10; tries++) {
            int x = level.f_46441_.m_188503_(73) - 33, z = level.f_46441_.m_188503_(70) - 34;
            // Offsets are relative to the origin. Cells too close to the castle or beyond radius
            // 48 of the yard are skipped.
            if (QueenCottage.distanceFromCastle(x, z) < 2 || QueenCottage.yardRadius(x, z) > 48) continue;
            BlockPos column = origin.m_7918_(x, 0, z);
            if (!level.m_46805_(column)) continue;
            BlockPos base = column.m_175288_(level.m_6924_(Heightmap.Types.MOTION_BLOCKING,
                    column.m_123341_(), column.m_123343_()));
            // A column is skipped unless the block below the heightmap top is f_50440_ and the
            // base cell is empty or a snow layer. The m_45924_ check within 8 blocks must also
            // find nothing.
            if (!level.m_8055_(base.m_7495_()).m_60713_(Blocks.f_50440_)
                    || (!level.m_46859_(base) && !level.m_8055_(base).m_60713_(Blocks.f_50125_))
                    || level.m_45924_(base.m_123341_() + .5, base.m_123342_(), base.m_123343_() + .5, 8, false) != null)
                continue;
            SnowGolem golem = EntityType.f_20528_.m_20615_(level);
            // If creation fails, the remaining tries are abandoned as well.
            if (golem == null) return;
            // Stand on top of any snow layer occupying the spawn cell.
            double y = level.m_8055_(base).m_60713_(Blocks.f_50125_)
                    ? level.m_8055_(base).m_61143_(SnowLayerBlock.f_56581_) / 8D : 0D;
            golem.m_7678_(base.m_123341_() + .5, base.m_123342_() + y, base.m_123343_() + .5,
                    level.f_46441_.m_188501_() * 360F, 0F);
            // The first golem that fits is tagged, anchored to the origin with radius 45 and
            // added. The method then returns, so one call spawns at most one golem.
            if (level.m_45786_(golem)) {
                golem.m_20049_(CASTLE_GOLEM);
                golem.m_21530_();
                golem.m_21446_(origin, 45);
                level.m_7967_(golem);
                return;
            }
        }
    }

    // Castle golems are immune to this damage type while they are not on fire.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void protectGardenSnowGolem(LivingAttackEvent event) {
        // Only golems carrying the castle tag are covered, and the cancel is skipped while m_6060_
        // is true.
        if (event.getEntity() instanceof SnowGolem golem
                && golem.m_19880_().contains(CASTLE_GOLEM) && event.getSource().m_276093_(DamageTypes.f_268468_)
                && !golem.m_6060_()) event.setCanceled(true);
    }

    // Keeps hostile mobs from spawning in the Overworld courtyard; eggs, commands and dispensers are exempt.
    private static boolean blocksMonsterSpawn(MobSpawnEvent event, MobSpawnType spawnType) {
        if (spawnType == MobSpawnType.SPAWN_EGG || spawnType == MobSpawnType.COMMAND
                || spawnType == MobSpawnType.DISPENSER || event.getLevel().m_6018_().m_46472_() != Level.f_46428_)
            return false;
        Mob spawned = event.getEntity();
        // A mob counts as hostile if it implements Enemy or its type's category is MONSTER.
        if (!(spawned instanceof Enemy || spawned.m_6095_().m_20674_() == MobCategory.MONSTER)) return false;
        return insideCourtyard(spawned.m_20185_(), spawned.m_20189_());
    }

    @SubscribeEvent
    public static void castleSpawnPosition(MobSpawnEvent.PositionCheck event) {
        // Denies the spawn at the position check. Spawns that reach finalize are cancelled by the
        // handler below using the same rule.
        if (blocksMonsterSpawn(event, event.getSpawnType())) event.setResult(Event.Result.DENY);
    }

    @SubscribeEvent
    public static void castleFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (blocksMonsterSpawn(event, event.getSpawnType())) event.setSpawnCancelled(true);
    }

    /**
     * Holds one in-progress rebuild: the new piece and the chunks it still has to place.
     */
    private static final class Retrofit {
        final CottagePiece piece;
        final ArrayList<ChunkPos> pending = new ArrayList<>();
        final boolean needsResident;
        final boolean refreshFurniture;

        Retrofit(CottagePiece piece, boolean needsResident, boolean refreshFurniture) {
            this.piece = piece;
            this.needsResident = needsResident;
            this.refreshFurniture = refreshFurniture;
            BoundingBox box = piece.m_73547_();
            // The pending list holds every chunk the piece box touches. For the castle around the
            // home origin, x -42..42 gives chunks -3..2 and z 29_999_757..29_999_840 gives
            // 1_874_984..1_874_990, so 6 * 7 = 42 chunks.
            for (int x = box.m_162395_() >> 4; x <= box.m_162399_() >> 4; x++) {
                for (int z = box.m_162398_() >> 4; z <= box.m_162401_() >> 4; z++) pending.add(new ChunkPos(x, z));
            }
            // Sorted by m_45594_ against HOME_CHUNK, so chunks nearest home are tried first.
            pending.sort(Comparator.comparingInt(pos -> pos.m_45594_(HOME_CHUNK)));
        }

        // Builds the first loaded pending chunk (nearest to home first); true once every chunk is done.
        boolean placeNext(ServerLevel level, Structure home) {
            Iterator<ChunkPos> chunks = pending.iterator();
            while (chunks.hasNext()) {
                ChunkPos pos = chunks.next();
                LevelChunk chunk = level.m_7726_().m_7131_(pos.f_45578_, pos.f_45579_);
                // Unloaded chunks stay pending and are skipped. The build can stall if a chunk
                // never loads while players are near.
                if (chunk == null) continue;
                // The box spans the whole chunk column over the level's full height, so
                // placeGarden clips it only to the piece bounds.
                BoundingBox onChunk = new BoundingBox(pos.m_45604_(), level.m_141937_(), pos.m_45605_(),
                        pos.m_45608_(), level.m_151558_() - 1, pos.m_45609_());
                piece.placeGarden(level, onChunk, refreshFurniture);
                chunk.m_213843_(home, HOME_CHUNK.m_45588_());
                chunk.m_8092_(true);
                // Removed only after placing, and the loop then stops, so each call builds at most
                // one chunk.
                chunks.remove();
                break;
            }
            return pending.isEmpty();
        }
    }

    /**
     * Overrides the random spread so seed and grid never matter: the only candidate chunk is
     * HOME_CHUNK, and it is located at the home block.
     */
    static final class FixedPlacement extends RandomSpreadStructurePlacement {
        static final Codec<FixedPlacement> CODEC = Codec.unit(FixedPlacement::new);
        FixedPlacement() {
            super(32, 18, RandomSpreadType.LINEAR, 18_394_317);
        }
        @Override
        public ChunkPos m_227008_(long seed, int gridX, int gridZ) {
            return HOME_CHUNK;
        }
        @Override
        protected boolean m_214090_(ChunkGeneratorStructureState state, int x, int z) {
            return x == HOME_CHUNK.f_45578_ && z == HOME_CHUNK.f_45579_;
        }
        @Override
        public BlockPos m_227039_(ChunkPos pos) {
            return new BlockPos(HOME_X, 0, HOME_Z);
        }
        @Override
        public StructurePlacementType<?> m_203443_() {
            return NORTH.get();
        }
    }

    private QueenCottageStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public StructureType<?> m_213658_() {
        return TYPE.get();
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        // Every chunk except home is rejected, even if the placement offers another one.
        if (!context.f_226628_().equals(HOME_CHUNK)) return Optional.empty();
        BlockPos cottageOrigin = origin(context.f_226622_(), context.f_226629_(), context.f_226624_());
        // The stub position is origin + (4, 2, 2), the same cell where spawnResident puts the
        // queen.
        return Optional.of(new GenerationStub(cottageOrigin.m_7918_(4, 2, 2),
                builder -> builder.m_142679_(new CottagePiece(cottageOrigin))));
    }

    // Cottage origin: just above the surface at home, clamped so the piece's vertical span fits the world.
    static BlockPos origin(ChunkGenerator generator, LevelHeightAccessor heightAccessor, RandomState randomState) {
        // Ground is one below the surface height, and the origin sits 3 above that. Surface 70
        // gives ground 69 and y 72.
        int ground = generator.m_214096_(HOME_X, HOME_Z, Heightmap.Types.WORLD_SURFACE_WG, heightAccessor, randomState)
                - 1;
        // The castle box reaches 18 below and 46 above the origin, so the clamp keeps it in range.
        // With m_151558_ at 320, a raw 300 becomes 273, whose top is 319.
        int y = Math.max(heightAccessor.m_141937_() + 18, Math.min(heightAccessor.m_151558_() - 46 - 1, ground + 3));
        // x -4 and HOME_Z-2 put origin + (4, y, 2) exactly on home.
        return new BlockPos(-4, y, HOME_Z - 2);
    }

    static final class CottagePiece extends StructurePiece {
        private final BlockPos origin;
        // CASTLE_REVISION for castle pieces, 0 for the older cabin; pieces that only stored the "Castle" flag read as 1.
        private final int castleRevision;

        CottagePiece(BlockPos origin) {
            this(origin, true);
        }

        CottagePiece(BlockPos origin, boolean castle) {
            // The castle box is 85 x 65 x 84 blocks; the older cabin box is 51 x 51 x 54.
            super(PIECE.get(), 0, bounds(origin, castle));
            this.origin = origin.m_7949_();
            this.castleRevision = castle ? CASTLE_REVISION : 0;
        }

        private static BoundingBox bounds(BlockPos origin, boolean castle) {
            return castle
                    ? new BoundingBox(origin.m_123341_() - 38, origin.m_123342_() - 18, origin.m_123343_() - 41,
                        origin.m_123341_() + 46, origin.m_123342_() + 46, origin.m_123343_() + 42)
                    : new BoundingBox(origin.m_123341_() - 21, origin.m_123342_() - 18, origin.m_123343_() - 22,
                        origin.m_123341_() + 29, origin.m_123342_() + 32, origin.m_123343_() + 31);
        }

        // Pieces saved without an origin derive it from their bounding box.
        CottagePiece(CompoundTag tag) {
            super(PIECE.get(), tag);
            // Without an Origin entry, the origin is taken as box minimum + (13, 18, 14).
            this.origin = tag.m_128425_("Origin", 4)
                    ? BlockPos.m_122022_(tag.m_128454_("Origin"))
                    : new BlockPos(f_73383_.m_162395_() + 13, f_73383_.m_162396_() + 18, f_73383_.m_162398_() + 14);
            // CastleRevision wins when present. Failing that, the Castle flag maps to revision 1,
            // which differs from CASTLE_REVISION and so triggers a rebuild.
            this.castleRevision = tag.m_128425_("CastleRevision", 3)
                    ? tag.m_128451_("CastleRevision")
                    : tag.m_128471_("Castle") ? 1 : 0;
        }

        @Override
        protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
            // Both the flag and the revision are written, so the reader above always finds
            // CastleRevision on pieces saved here.
            tag.m_128356_("Origin", origin.m_121878_());
            tag.m_128379_("Castle", castleRevision > 0);
            tag.m_128405_("CastleRevision", castleRevision);
        }

        @Override
        public void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                RandomSource random, BoundingBox chunkBounds, ChunkPos chunkPos, BlockPos pivot) {
            // Places this chunk's share of the piece. Only the chunk containing the bed cell
            // spawns the queen, so she appears once per generation.
            placeGarden(level, chunkBounds);
            if (chunkBounds.m_71051_(origin.m_7918_(4, 2, 2))) spawnResident(level);
        }

        // Places every column of the piece that lies within the given bounds.
        void placeGarden(WorldGenLevel level, BoundingBox onChunk) {
            placeGarden(level, onChunk, false);
        }

        void placeGarden(WorldGenLevel level, BoundingBox onChunk, boolean reposition) {
            // The loop covers the intersection of the piece box and the given bounds. With no
            // overlap, min exceeds max and nothing is placed.
            int minX = Math.max(f_73383_.m_162395_(), onChunk.m_162395_());
            int maxX = Math.min(f_73383_.m_162399_(), onChunk.m_162399_());
            int minZ = Math.max(f_73383_.m_162398_(), onChunk.m_162398_());
            int maxZ = Math.min(f_73383_.m_162401_(), onChunk.m_162401_());
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    // Columns are passed as offsets from the origin, along with whether the piece
                    // is a castle and whether furniture is repositioned.
                    QueenCottage.placeColumn(level, origin, x - origin.m_123341_(), z - origin.m_123343_(),
                            castleRevision > 0, reposition);
                }
            }
        }

        void spawnResident(WorldGenLevel level) {
            BlockPos bed = origin.m_7918_(4, 2, 2);
            SnowQueen queen = SnowRegistry.QUEEN.get().m_20615_(level.m_6018_());
            if (queen == null) return;
            // On a castle the queen stands 0.0625 higher, a sixteenth of a block, facing yaw 180.
            // A null from m_20615_ above means no queen is spawned.
            queen.m_7678_(bed.m_123341_() + .5D, bed.m_123342_() + (castleRevision > 0 ? .0625D : 0D),
                    bed.m_123343_() + .5D, 180F, 0F);
            queen.m_6518_(level, level.m_6436_(bed), MobSpawnType.STRUCTURE, null, null);
            queen.markCottageResident(bed);
            level.m_7967_(queen);
        }
    }
}
