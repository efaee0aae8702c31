// Part of the stand-in host (not Minecraft/Forge): the server level's chunk loading, structures, natural spawning and entity tracking.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * What the server's chunk cache does each tick, set into the level's hooks: chunks within the view distance of each player
 * are loaded (structure starts found within 8 chunks of them first, their pieces placed in each chunk they cover, then
 * ChunkEvent.Load), natural spawning (monsters each tick, creatures every 400 ticks, the game's caps and rules kept plain),
 * and entity tracking (startSeenByPlayer / stopSeenByPlayer as entities come within or leave their tracking range).
 */
final class World {
    private static final int STRUCTURE_REACH = 8;

    private record Placed(Structure structure, StructureStart start) {}

    private final ServerLevel level;
    private final List<DataLoader.StructureSet> structureSets;
    private final ChunkGeneratorStructureState structureState;
    private final Set<Long> announced = new HashSet<>();
    private final Set<Long> evaluated = new HashSet<>();
    private final Map<Long, List<Placed>> startsIn = new HashMap<>();
    private final Map<Long, List<Placed>> covering = new HashMap<>();
    private final Map<ServerPlayer, Set<Entity>> seen = new IdentityHashMap<>();
    private final RandomSource random = RandomSource.m_216335_(Host.SEED ^ 0x5DEECE66DL);

    World(Host host, ServerLevel level, List<DataLoader.StructureSet> structureSets) {
        this.level = level;
        this.structureSets = structureSets;
        this.structureState = new ChunkGeneratorStructureState(level.m_7328_());
        level.m_7726_().standinLoadChunks = this::loadChunks;
        level.m_7726_().standinSpawn = this::spawn;
        level.m_7726_().f_8325_.standinTracking = this::track;
    }

    // ---- chunk loading
    private void loadChunks() {
        for (ServerPlayer p : level.m_6907_()) loadAround(p.m_146902_().f_45578_, p.m_146902_().f_45579_);
    }

    /** Loads the chunks within the view distance of a chunk, nearest first. */
    void loadAround(int cx, int cz) {
        int view = viewDistance();
        for (int r = 0; r <= view; r++)
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++)
                    if (Math.max(Math.abs(dx), Math.abs(dz)) == r) load(cx + dx, cz + dz);
    }

    private void load(int x, int z) {
        long key = ChunkPos.m_45589_(x, z);
        if (!announced.add(key)) return;
        boolean fresh = level.m_7726_().m_7131_(x, z) == null;
        findStarts(x, z);
        LevelChunk chunk = level.m_6325_(x, z);
        ChunkPos pos = chunk.m_7697_();
        for (Placed p : startsIn.getOrDefault(key, List.of())) chunk.m_213792_(p.structure, p.start);
        List<Placed> here = covering.remove(key);
        if (here != null) {
            BoundingBox box = new BoundingBox(pos.m_45604_(), level.m_141937_(), pos.m_45605_(), pos.m_45608_(), level.m_151558_() - 1, pos.m_45609_());
            for (Placed p : here) {
                chunk.m_213843_(p.structure, p.start.m_179887_().m_45588_());
                p.start.m_226850_(level, new StructureManager(), level.m_7726_().m_8481_(), RandomSource.m_216335_(level.m_7328_() ^ key), box, pos);
            }
        }
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, fresh));
    }

    /** Structure starts of every structure set, for the chunks within reach of (x, z) not looked at yet. */
    private void findStarts(int x, int z) {
        for (int sx = x - STRUCTURE_REACH; sx <= x + STRUCTURE_REACH; sx++)
            for (int sz = z - STRUCTURE_REACH; sz <= z + STRUCTURE_REACH; sz++) {
                if (!evaluated.add(ChunkPos.m_45589_(sx, sz))) continue;
                for (DataLoader.StructureSet set : structureSets) {
                    if (!set.placement().m_255071_(structureState, sx, sz)) continue;
                    // Only the first structure of a set is tried for a start here, whereas the
                    // game picks among a set's several structures by their weights.
                    Structure structure = set.structures().get(0);
                    StructureStart start = structure.m_226596_(level.m_7726_().m_8481_(), level.m_7726_().m_214994_(), new ChunkPos(sx, sz), 0, level);
                    if (!start.m_73603_()) continue;
                    Placed placed = new Placed(structure, start);
                    startsIn.computeIfAbsent(ChunkPos.m_45589_(sx, sz), k -> new ArrayList<>()).add(placed);
                    BoundingBox box = start.m_73601_();
                    for (int cx = box.m_162395_() >> 4; cx <= box.m_162399_() >> 4; cx++)
                        for (int cz = box.m_162398_() >> 4; cz <= box.m_162401_() >> 4; cz++)
                            covering.computeIfAbsent(ChunkPos.m_45589_(cx, cz), k -> new ArrayList<>()).add(placed);
                }
            }
    }

    // ---- natural spawning, and lightning in thunderstorms
    private void spawn() {
        if (level.m_6106_().m_6533_() && level.m_6106_().m_6534_()) lightning();
        if (!level.m_46469_().m_46207_(GameRules.f_46134_)) return;
        for (MobCategory category : new MobCategory[] {MobCategory.MONSTER, MobCategory.CREATURE}) {
            if (category == MobCategory.MONSTER && level.m_46791_() == Difficulty.PEACEFUL) continue;
            if (category == MobCategory.CREATURE && level.m_46467_() % 400 != 0) continue;
            int existing = 0;
            for (Entity e : level.m_8583_()) if (e.m_6095_().m_20674_() == category) existing++;
            for (ServerPlayer p : level.m_6907_()) {
                // The cap here is the category's per-chunk maximum, checked against that
                // category's entities in the whole level; the game instead scales that maximum by
                // the number of spawnable chunks around the players.
                if (p.m_5833_() || existing >= category.m_21608_()) continue;
                // Each player tries one column within 128 blocks a tick, at its surface, unlike
                // the game, which tries a random height in every spawnable chunk near the players.
                int x = (int) Math.floor(p.m_20185_()) + random.m_188503_(257) - 128, z = (int) Math.floor(p.m_20189_()) + random.m_188503_(257) - 128;
                if (!level.m_7726_().m_5563_(x >> 4, z >> 4)) continue;
                existing += spawnGroup(category, x, z);
            }
        }
    }

    /** A thunderstorm strikes each chunk around the players with a chance of 1 in 100000 per tick, where it rains; a lightning rod
     *  within 128 blocks takes the strike. */
    private void lightning() {
        int view = viewDistance();
        for (ServerPlayer p : level.m_6907_())
            for (int dx = -view; dx <= view; dx++)
                for (int dz = -view; dz <= view; dz++) {
                    if (random.m_188503_(100_000) != 0) continue;
                    int x = (p.m_146902_().f_45578_ + dx) * 16 + random.m_188503_(16), z = (p.m_146902_().f_45579_ + dz) * 16 + random.m_188503_(16);
                    BlockPos pos = new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z), z);
                    // Unlike the game, no skeleton horse trap is ever rolled, and a strike with no
                    // rod near is not drawn onto a living entity under open sky.
                    BlockPos rod = rodNear(pos);
                    if (rod != null) pos = rod.m_7494_();
                    if (!level.m_46758_(pos)) continue;
                    LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
                    bolt.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0.0F, 0.0F);
                    level.m_7967_(bolt);
                }
    }

    /** The nearest lightning rod topping its column in the loaded chunks within 128 blocks (the game finds them as points of interest). */
    private BlockPos rodNear(BlockPos at) {
        BlockPos nearest = null;
        for (int cx = (at.m_123341_() - 128) >> 4; cx <= (at.m_123341_() + 128) >> 4; cx++)
            for (int cz = (at.m_123343_() - 128) >> 4; cz <= (at.m_123343_() + 128) >> 4; cz++) {
                if (!level.m_7726_().m_5563_(cx, cz)) continue;
                for (int x = cx * 16; x < cx * 16 + 16; x++)
                    for (int z = cz * 16; z < cz * 16 + 16; z++) {
                        if (Math.abs(x - at.m_123341_()) > 128 || Math.abs(z - at.m_123343_()) > 128) continue;
                        BlockPos top = new BlockPos(x, level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1, z);
                        if (level.m_8055_(top).m_60713_(Blocks.f_152587_) && (nearest == null || top.m_123331_(at) < nearest.m_123331_(at))) nearest = top;
                    }
            }
        return nearest;
    }

    /** One group of a biome spawn entry around x, z: Forge's potential-spawn, position-check and finalize events on the way. */
    private int spawnGroup(MobCategory category, int x, int z) {
        BlockPos origin = new BlockPos(x, level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z), z);
        List<MobSpawnSettings.SpawnerData> list = level.m_204166_(origin).m_203334_().m_47518_().m_151798_(category);
        LevelEvent.PotentialSpawns potential = new LevelEvent.PotentialSpawns(level, category, origin, list);
        if (MinecraftForge.EVENT_BUS.post(potential)) return 0;
        list = potential.getSpawnerDataList();
        int total = 0;
        for (MobSpawnSettings.SpawnerData d : list) total += d.weight();
        if (total <= 0) return 0;
        int pick = random.m_188503_(total);
        MobSpawnSettings.SpawnerData chosen = list.get(0);
        for (MobSpawnSettings.SpawnerData d : list) if ((pick -= d.weight()) < 0) { chosen = d; break; }
        int spawned = 0, size = chosen.f_48405_ + random.m_188503_(Math.max(1, chosen.f_48406_ - chosen.f_48405_ + 1));
        for (int i = 0; i < size; i++) {
            x += random.m_188503_(6) - random.m_188503_(6);
            z += random.m_188503_(6) - random.m_188503_(6);
            if (!level.m_7726_().m_5563_(x >> 4, z >> 4)) continue;
            BlockPos pos = new BlockPos(x, level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z), z);
            if (spawnOne(chosen.f_48404_, pos)) spawned++;
        }
        return spawned;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean spawnOne(EntityType<?> type, BlockPos pos) {
        double cx = pos.m_123341_() + 0.5, cz = pos.m_123343_() + 0.5;
        ServerPlayer nearest = null;
        for (ServerPlayer p : level.m_6907_()) if (nearest == null || p.m_20275_(cx, pos.m_123342_(), cz) < nearest.m_20275_(cx, pos.m_123342_(), cz)) nearest = p;
        if (nearest == null || nearest.m_20275_(cx, pos.m_123342_(), cz) < 24 * 24) return false;
        if (!SpawnPlacements.m_217074_((EntityType) type, level, MobSpawnType.NATURAL, pos, random)) return false;
        if (!(type.m_20615_(level) instanceof Mob mob)) return false;
        mob.m_7678_(cx, pos.m_123342_(), cz, random.m_188501_() * 360.0F, 0.0F);
        MobSpawnEvent.PositionCheck check = new MobSpawnEvent.PositionCheck(mob, level, MobSpawnType.NATURAL, null);
        MinecraftForge.EVENT_BUS.post(check);
        if (check.getResult() == Event.Result.DENY) return false;
        return finalizeAndAdd(mob, MobSpawnType.NATURAL);
    }

    /** FinalizeSpawn, then the mob's own finalizeSpawn unless canceled, then into the level unless the spawn was canceled. */
    boolean finalizeAndAdd(Mob mob, MobSpawnType reason) {
        BlockPos pos = mob.m_20183_();
        MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, level, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
            level.m_6436_(pos), reason, null, null, null);
        boolean canceled = MinecraftForge.EVENT_BUS.post(event);
        if (event.isSpawnCancelled()) return false;
        if (!canceled) mob.m_6518_(level, event.getDifficulty(), reason, event.getSpawnData(), event.getSpawnTag());
        return level.m_7967_(mob);
    }

    // ---- entity tracking
    private void track() {
        for (ServerPlayer p : level.m_6907_()) {
            Set<Entity> set = seen.computeIfAbsent(p, k -> new HashSet<>());
            for (Entity e : level.m_8583_()) {
                if (e == p) continue;
                double range = Math.min(e.m_6095_().m_20681_() * 16, viewDistance() * 16);
                boolean in = Math.abs(e.m_20185_() - p.m_20185_()) <= range && Math.abs(e.m_20189_() - p.m_20189_()) <= range;
                if (in && set.add(e)) e.m_6457_(p);
                else if (!in && set.remove(e)) e.m_6452_(p);
            }
            set.removeIf(e -> {
                if (!e.m_213877_()) return false;
                e.m_6452_(p);
                return true;
            });
        }
        seen.keySet().removeIf(p -> p.m_213877_() || !level.m_6907_().contains(p));
    }

    int viewDistance() { return level.m_7654_().m_6846_().m_11312_(); }

    /** The entities the player's client is told about. */
    Set<Entity> seenBy(ServerPlayer p) { return seen.getOrDefault(p, Set.of()); }
}
