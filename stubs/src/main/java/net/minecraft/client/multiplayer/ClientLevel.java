// Stand-in for net.minecraft.client.multiplayer.ClientLevel of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;

/**
 * The client's level (isClientSide true). It mirrors a server level: blocks are read through that level's chunks,
 * time and weather are its, block entities are the client's own copies of its (made from their update data, and
 * given it again each client tick as the game's update packets would), and the host adds and removes the mirrored
 * entities by id. Particles go to the
 * particle engine and local sounds to the player.
 */
public class ClientLevel extends Level {
    private final Level server;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public ClientLevel(Level server) {
        super(server.m_46472_(), server.m_9598_(), true, server.m_46467_() ^ 0x5DEECE66DL);
        this.server = server;
        standinSync();
    }

    /** Stand-in, for the host: copies the mirrored level's time, weather and difficulty (call once a client tick). */
    public void standinSync() {
        gameTime = server.m_46467_();
        dayTime = server.m_46468_();
        rainLevel = server.m_46722_(1.0F);
        raining = server.m_6106_().m_6533_();
        thundering = server.m_6106_().m_6534_();
        difficulty = server.m_46791_();
        for (BlockPos pos : List.copyOf(blockEntities.keySet())) {
            BlockEntity mine = blockEntities.get(pos), source = server.m_7702_(pos);
            if (source == null || source.m_58903_() != mine.m_58903_()) {
                blockEntities.remove(pos).m_7651_();
                continue;
            }
            mine.m_155250_(source.m_58900_());
            mine.handleUpdateTag(source.m_5995_());
        }
    }

    /** getBlockEntity: the client's copy of the server's block entity there, made from its update data when first seen. */
    @Override public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity source = server.m_7702_(pos), mine = blockEntities.get(pos);
        if (mine != null && source != null && mine.m_58903_() == source.m_58903_()) return mine;
        if (mine != null) blockEntities.remove(pos).m_7651_();
        if (source == null || (mine = source.m_58903_().m_155264_(pos.m_7949_(), source.m_58900_())) == null) return null;
        mine.m_142339_(this);
        mine.handleUpdateTag(source.m_5995_());
        blockEntities.put(pos.m_7949_(), mine);
        mine.onLoad();
        return mine;
    }

    /** Stand-in, for the host: an entity the client now sees (under its own id). */
    public void standinAddEntity(Entity entity) { super.standinAddEntity(entity); }

    /** Stand-in, for the host: the entity with that id is no longer seen. */
    public void standinRemoveEntity(int id) {
        Entity entity = m_6815_(id);
        if (entity != null) super.standinRemoveEntity(entity);
    }

    /** entitiesForRendering */
    public Iterable<Entity> m_104735_() { return standinEntities().stream().filter(e -> !e.m_213877_()).toList(); }

    @Override public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity e : standinEntities()) if (e instanceof AbstractClientPlayer p && !p.m_213877_()) players.add(p);
        return players;
    }

    @Override public long m_46467_() { return server.m_46467_(); }

    @Override public long m_46468_() { return server.m_46468_(); }

    @Override public float m_46722_(float partialTick) { return server.m_46722_(partialTick); }

    @Override public ChunkSource m_7726_() { return server.m_7726_(); }

    @Override public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) { }

    /** playSound: on the client only the sound the local player makes is played, and locally. */
    @Override public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft != null && except == minecraft.f_91074_) m_7785_(x, y, z, sound, source, volume, pitch, false);
    }

    /** playLocalSound: heard when within the sound's reach of the camera (16 blocks, more for loud sounds). */
    @Override public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null) return;
        Entity listener = minecraft.m_91288_();
        double reach = Math.max(16.0D, 16.0D * volume);
        if (listener != null && listener.m_20275_(x, y, z) > reach * reach) return;
        minecraft.m_91106_().m_120367_(new SimpleSoundInstance(sound, source, volume, pitch, x, y, z));
    }

    /** addParticle */
    @Override public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft != null) minecraft.f_91061_.m_107370_(particle, x, y, z, dx, dy, dz);
    }

    /** addParticle, forced past the particle setting */
    @Override public void m_6493_(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
        m_7106_(particle, x, y, z, dx, dy, dz);
    }
}
