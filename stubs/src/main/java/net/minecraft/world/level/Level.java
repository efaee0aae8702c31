// Stand-in for net.minecraft.world.level.Level of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;

/**
 * A level of the flat world (build height -64..319): blocks through its chunk source, entities by id and UUID,
 * game and day time, weather, difficulty, game rules and scheduled block ticks. Light is computed from the
 * blocks when asked: sky light 15 above the motion-blocking surface, block light from the block and its neighbours.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    private static final int MIN_Y = -64, HEIGHT = 384;
    private static final float[] MOON_BRIGHTNESS = {1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F};

    public final boolean f_46443_;
    public final RandomSource f_46441_;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final WorldBorder worldBorder = new WorldBorder();
    private final GameRules gameRules = new GameRules();
    private final LevelLightEngine lightEngine = new LevelLightEngine();
    private final DamageSources damageSources;
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    protected long gameTime, dayTime;
    protected boolean raining, thundering;
    protected float rainLevel, thunderLevel;
    protected Difficulty difficulty = Difficulty.NORMAL;
    private final LevelData levelData = new LevelData() {
        @Override public long m_6793_() { return gameTime; }
        @Override public long m_6792_() { return dayTime; }
        @Override public boolean m_6533_() { return raining; }
        @Override public boolean m_6534_() { return thundering; }
    };

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide, long seed) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.f_46443_ = isClientSide;
        this.f_46441_ = RandomSource.m_216335_(seed);
        this.damageSources = new DamageSources(registryAccess);
    }

    // ---- identity, time, weather, rules
    public ResourceKey<Level> m_46472_() { return dimension; }
    @Override public RegistryAccess m_9598_() { return registryAccess; }
    public DamageSources m_269111_() { return damageSources; }
    @Override public boolean m_5776_() { return f_46443_; }
    @Override public MinecraftServer m_7654_() { return null; }
    @Override public LevelData m_6106_() { return levelData; }
    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public GameRules m_46469_() { return gameRules; }
    @Override public Difficulty m_46791_() { return difficulty; }
    @Override public WorldBorder m_6857_() { return worldBorder; }
    @Override public int m_141928_() { return HEIGHT; }
    @Override public int m_141937_() { return MIN_Y; }

    /**
     * The partial tick is ignored and the current rain level is returned; the game interpolates
     * from the previous tick's level.
     */
    public float m_46722_(float partialTick) { return rainLevel; }
    protected boolean isRainingNow() { return rainLevel > 0.2F; }
    public boolean m_46758_(BlockPos pos) {
        if (!isRainingNow() || !m_45527_(pos) || m_5452_(Heightmap.Types.MOTION_BLOCKING, pos).m_123342_() > pos.m_123342_()) return false;
        Biome biome = m_204166_(pos).m_203334_();
        return biome.m_264473_() && !biome.m_198904_(pos);
    }

    private float timeOfDay() {
        double d = (dayTime / 24000.0 - 0.25) % 1.0;
        if (d < 0) d += 1;
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) (d * 2.0 + e) / 3.0F;
    }
    /** getSkyDarken: 0 at noon in clear weather up to 11 at night; rain and thunder darken the day. */
    @Override public int m_7445_() {
        double rain = 1.0 - rainLevel * 5.0F / 16.0, thunder = 1.0 - thunderLevel * rainLevel * 5.0F / 16.0;
        double sun = 0.5 + 2.0 * Math.max(-0.25, Math.min(0.25, Math.cos(timeOfDay() * Math.PI * 2)));
        return (int) ((1.0 - sun * rain * thunder) * 11.0);
    }
    public boolean m_46461_() { return m_7445_() < 4; }
    public boolean m_46462_() { return !m_46461_(); }

    @Override public DifficultyInstance m_6436_(BlockPos pos) {
        // Inhabited time is always 0 here; the game uses the chunk's inhabited time, and for an
        // unloaded chunk it passes 0 with a moon brightness of 0.
        return new DifficultyInstance(m_46791_(), dayTime, 0L, MOON_BRIGHTNESS[(int) (dayTime / 24000L % 8L + 8L) % 8]);
    }

    // ---- chunks and blocks
    @Override public ChunkAccess m_6522_(int x, int z, ChunkStatus status, boolean load) {
        ChunkAccess chunk = m_7726_().m_7587_(x, z, status, load);
        if (chunk == null && load) throw new IllegalStateException("Should always be able to create a chunk!");
        return chunk;
    }
    @Override public LevelChunk m_6325_(int x, int z) { return (LevelChunk) m_6522_(x, z, ChunkStatus.f_62326_, true); }
    public LevelChunk m_46745_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    @Override public boolean m_7232_(int x, int z) { return m_7726_().m_5563_(x, z); }

    @Override public BlockState m_8055_(BlockPos pos) {
        // Positions outside the build height give plain air here, whereas the game returns void
        // air.
        if (m_151570_(pos)) return Blocks.f_50016_.m_49966_();
        return m_46745_(pos).m_8055_(pos);
    }
    @Override public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }
    @Override public BlockEntity m_7702_(BlockPos pos) { return m_151570_(pos) ? null : m_46745_(pos).m_7702_(pos); }
    public void m_46747_(BlockPos pos) { if (!m_151570_(pos)) m_46745_(pos).m_8114_(pos); }

    /** setBlock: flag 2 sends the change to clients, 64 marks a piston move; no neighbour updates are run. */
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) return false;
        BlockState old = m_46745_(pos).m_6978_(pos, state, (flags & 64) != 0);
        if (old == null) return false;
        if ((flags & 2) != 0) m_7260_(pos, old, state, flags);
        return true;
    }
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }
    /**
     * Always leaves air; the game's removeBlock leaves the position's own fluid instead, so a
     * waterlogged block becomes water.
     */
    @Override public boolean m_7471_(BlockPos pos, boolean isMoving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (isMoving ? 64 : 0)); }
    /** sendBlockUpdated: tells the clients a block changed. */
    public abstract void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags);

    @Override public int m_6924_(Heightmap.Types type, int x, int z) {
        if (x < -30_000_000 || z < -30_000_000 || x >= 30_000_000 || z >= 30_000_000) return 64;
        return m_7232_(x >> 4, z >> 4) ? m_6325_(x >> 4, z >> 4).m_5885_(type, x & 15, z & 15) + 1 : m_141937_();
    }

    /**
     * Every position gets the same biome here; the game reads it from the chunk's biome data.
     */
    @Override public Holder<Biome> m_204166_(BlockPos pos) { return registryAccess.m_175515_(Registries.f_256952_).m_246971_(Biomes.f_48202_); }

    /** scheduleTick: ignored here; the server level keeps and runs scheduled ticks. */
    @Override public void m_186460_(BlockPos pos, Block block, int delay) {}

    // ---- light
    @Override public LevelLightEngine m_5518_() { return lightEngine; }
    @Override public int m_45517_(LightLayer layer, BlockPos pos) {
        // A block emitting 14 that is two steps away gives 0 here, where the game's light engine
        // spreads it to 12; sky light is likewise 0 under any overhang rather than spreading in
        // sideways.
        if (layer == LightLayer.SKY) return pos.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()) ? 15 : 0;
        int light = m_8055_(pos).m_60791_();
        for (net.minecraft.core.Direction d : net.minecraft.core.Direction.values())
            light = Math.max(light, m_8055_(pos.m_121945_(d)).m_60791_() - 1);
        return light;
    }

    // ---- sounds and particles
    @Override public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }
    public abstract void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch);
    /** playLocalSound: heard only on a client; nothing on the server. */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    @Override public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    public void m_6493_(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {}

    // ---- entities
    /** Adds the entity to this level's lookup (by id and UUID). */
    protected void standinAddEntity(Entity entity) {
        entitiesById.put(entity.m_19879_(), entity);
        entitiesByUuid.put(entity.m_20148_(), entity);
    }
    /** Takes the entity out of this level's lookup. */
    protected void standinRemoveEntity(Entity entity) {
        entitiesById.remove(entity.m_19879_(), entity);
        entitiesByUuid.remove(entity.m_20148_(), entity);
    }
    /** Every entity in the lookup, removed ones included until the level drops them. */
    protected List<Entity> standinEntities() { return new ArrayList<>(entitiesById.values()); }

    public Entity m_6815_(int id) {
        Entity e = entitiesById.get(id);
        return e == null || e.m_213877_() ? null : e;
    }
    protected Entity entityByUuid(UUID id) {
        Entity e = entitiesByUuid.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    /**
     * These searches scan every entity and return no parts of multipart entities, which the game's
     * versions also include when they match.
     */
    @Override public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entitiesById.values())
            if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(e)) out.add(e);
        return out;
    }
    @Override public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entitiesById.values())
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    @Override public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (e instanceof Player p && !p.m_213877_()) out.add(p);
        return out;
    }
}
