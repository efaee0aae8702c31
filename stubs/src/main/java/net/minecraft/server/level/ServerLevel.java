// Stand-in for net.minecraft.server.level.ServerLevel of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import standin.Sink;

/**
 * The server's level: its chunk cache, saved data, weather cycle, scheduled block ticks and the tick that runs
 * entities and block entities. What players would see or hear (sounds, particles, spawns) goes to standin.Sink
 * when a player is in range.
 */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final long seed;
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private int clearWeatherTime, rainTime, thunderTime;

    private record ScheduledTick(BlockPos pos, Block block, long due) {}

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator, RandomState randomState, long seed) {
        super(dimension, server.m_206579_(), false, seed);
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, generator, randomState);
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public ServerChunkCache m_7726_() { return chunkSource; }
    @Override public ServerLevel m_6018_() { return this; }
    @Override public long m_7328_() { return seed; }
    public DimensionDataStorage m_8895_() { return dataStorage; }

    // ---- time and weather
    public void m_8615_(long time) { dayTime = time; }
    /** setWeatherParameters: clear for clearTime ticks, or rain/thunder for weatherTime ticks. */
    public void m_8606_(int clearTime, int weatherTime, boolean rain, boolean thunder) {
        clearWeatherTime = clearTime;
        rainTime = weatherTime;
        thunderTime = weatherTime;
        raining = rain;
        thundering = thunder;
    }

    private void advanceWeather() {
        if (m_46469_().m_46207_(GameRules.f_46150_)) {
            if (clearWeatherTime > 0) {
                clearWeatherTime--;
                thunderTime = thundering ? 0 : 1;
                rainTime = raining ? 0 : 1;
                thundering = false;
                raining = false;
            } else {
                if (thunderTime > 0) { if (--thunderTime == 0) thundering = !thundering; }
                else thunderTime = thundering ? 3600 + f_46441_.m_188503_(12000) : 12000 + f_46441_.m_188503_(168000);
                if (rainTime > 0) { if (--rainTime == 0) raining = !raining; }
                else rainTime = raining ? 12000 + f_46441_.m_188503_(12000) : 12000 + f_46441_.m_188503_(168000);
            }
        }
        thunderLevel = Math.max(0, Math.min(1, thunderLevel + (thundering ? 0.01F : -0.01F)));
        rainLevel = Math.max(0, Math.min(1, rainLevel + (raining ? 0.01F : -0.01F)));
    }

    /**
     * tick: weather, game and day time, scheduled block ticks, the chunk cache (entity tracking), every entity
     * (mobs first check despawning; removed ones are dropped with EntityLeaveLevelEvent) and the block entity tickers.
     */
    public void m_8793_(BooleanSupplier hasTimeLeft) {
        advanceWeather();
        gameTime++;
        if (m_46469_().m_46207_(GameRules.f_46140_)) dayTime++;
        tickScheduled();
        chunkSource.m_201698_(hasTimeLeft, true);
        for (Entity entity : standinEntities()) {
            if (entity instanceof Mob mob && !mob.m_213877_()) mob.m_6043_();
            if (!entity.m_213877_() && !entity.m_20159_()) {
                entity.f_19797_++;
                entity.m_8119_();
            }
            if (entity.m_213877_()) {
                standinRemoveEntity(entity);
                MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
            }
        }
        for (LevelChunk chunk : chunkSource.f_8325_.loaded()) chunk.standinTickBlockEntities();
    }

    @Override public void m_186460_(BlockPos pos, Block block, int delay) { scheduledTicks.add(new ScheduledTick(pos.m_7949_(), block, gameTime + delay)); }

    private void tickScheduled() {
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext(); ) {
            ScheduledTick tick = it.next();
            if (tick.due <= gameTime) { due.add(tick); it.remove(); }
        }
        for (ScheduledTick tick : due) {
            BlockState state = m_8055_(tick.pos);
            if (state.m_60713_(tick.block)) state.m_222963_(this, tick.pos, f_46441_);
        }
    }

    // ---- chunks and blocks
    @Override public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) { chunkSource.m_8450_(pos); }
    /** areEntitiesLoaded: whether the chunk (packed ChunkPos) is loaded. */
    public boolean m_143319_(long chunkPos) { return chunkSource.m_5563_((int) chunkPos, (int) (chunkPos >>> 32)); }

    // ---- entities
    /** addFreshEntity: adds the entity unless it is removed, its UUID is taken, or EntityJoinLevelEvent is canceled. */
    @Override public boolean m_7967_(Entity entity) {
        if (!addEntity(entity)) return false;
        if (!(entity instanceof Player)) Sink.emit("spawn", BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()) + " #" + entity.m_19879_()
                + String.format(Locale.ROOT, " at %.1f %.1f %.1f", entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
        return true;
    }

    /** addNewPlayer: puts a player into this level. */
    public void m_8834_(ServerPlayer player) { addEntity(player); }

    private boolean addEntity(Entity entity) {
        if (entity.m_213877_() || entityByUuid(entity.m_20148_()) != null) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        standinAddEntity(entity);
        return true;
    }

    public Entity m_8791_(UUID id) { return entityByUuid(id); }
    public Iterable<Entity> m_8583_() { return standinEntities().stream().filter(e -> !e.m_213877_()).toList(); }

    @Override public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Player p : super.m_6907_()) if (p instanceof ServerPlayer sp) out.add(sp);
        return out;
    }

    // ---- what players hear and see
    /** playSound: heard by the players within 16 blocks (more for loud sounds), except the one given. */
    @Override public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        double range = volume > 1.0F ? 16.0 * volume : 16.0;
        for (ServerPlayer p : m_6907_()) {
            if (p == except || p.m_20275_(x, y, z) >= range * range) continue;
            Sink.emit("sound", sound.m_11660_() + " " + source.name().toLowerCase(Locale.ROOT) + String.format(Locale.ROOT, " at %.1f %.1f %.1f", x, y, z));
            return;
        }
    }

    /** sendParticles: sent to the players within 32 blocks; returns how many got them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer p : m_6907_()) if (p.m_20275_(x, y, z) < 32.0 * 32.0) sent++;
        if (sent > 0) Sink.emit("particles", particle.m_5944_() + " x" + count + String.format(Locale.ROOT, " at %.1f %.1f %.1f", x, y, z));
        return sent;
    }
}
