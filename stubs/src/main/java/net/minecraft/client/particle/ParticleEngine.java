// Stand-in for net.minecraft.client.particle.ParticleEngine of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraftforge.registries.ForgeRegistries;

/** Creates particles only through registered providers; counts every request by particle type. */
public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final Map<String, Integer> requested = new LinkedHashMap<>();
    private final Map<ResourceLocation, Sprites> spriteSets = new HashMap<>();

    /** SpriteParticleRegistration: makes a type's provider from its sprite set. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** The sprites of one particle type, filled from its particle JSON when resources load. */
    private static final class Sprites implements SpriteSet {
        private List<TextureAtlasSprite> sprites = List.of();

        @Override public TextureAtlasSprite m_213979_(RandomSource random) { return sprites.isEmpty() ? null : sprites.get(random.m_188503_(sprites.size())); }
    }

    /** register */
    public <T extends ParticleOptions> void m_107381_(ParticleType<T> type, ParticleProvider<T> provider) { providers.put(type, provider); }

    /** Stand-in (register with a sprite registration): the provider gets the type's sprite set. */
    public <T extends ParticleOptions> void standinRegister(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        Sprites sprites = spriteSets.computeIfAbsent(ForgeRegistries.PARTICLE_TYPES.getKey(type), id -> new Sprites());
        m_107381_(type, registration.create(sprites));
    }

    /** Stand-in, for the host's resource loading: the textures a particle JSON names for that particle type id. */
    public void standinSetSprites(ResourceLocation id, List<ResourceLocation> textures) {
        spriteSets.computeIfAbsent(id, i -> new Sprites()).sprites = textures.stream().map(TextureAtlasSprite::new).toList();
    }

    /** createParticle: asked for by the level's addParticle */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle m_107370_(T options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleType<?> type = options.m_6012_();
        Object key = ForgeRegistries.PARTICLE_TYPES.getKey(type);
        requested.merge(String.valueOf(key), 1, Integer::sum);
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(type);
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (provider == null || level == null) return null;
        Particle particle = provider.m_6966_(options, level, x, y, z, xd, yd, zd);
        if (particle != null) m_107344_(particle);
        return particle;
    }

    /** add */
    public void m_107344_(Particle particle) { particles.add(particle); }

    /** tick: particles of a level the client left are dropped */
    public void m_107388_() {
        particles.removeIf(particle -> particle.f_107208_ != Minecraft.m_91087_().f_91073_);
        for (Particle particle : new ArrayList<>(particles)) particle.m_5989_();
        particles.removeIf(particle -> !particle.m_107276_());
    }

    /** Stand-in, for the host: draws the live particles (counted per render type). */
    public void standinRender(Camera camera, float partialTick) {
        Map<ParticleRenderType, BufferBuilder> builders = new LinkedHashMap<>();
        for (Particle particle : particles) {
            BufferBuilder builder = builders.computeIfAbsent(particle.m_7556_(), type -> new BufferBuilder(256));
            if (!builder.m_85732_()) builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
            particle.m_5744_(builder, camera, partialTick);
        }
        builders.forEach((type, builder) -> BufferUploader.standinRecord("particles " + type, builder.m_231175_().standinVertexCount()));
    }

    /** Stand-in, for the host: particles asked for since the last call, by type id, then cleared. */
    public Map<String, Integer> standinTakeRequested() {
        Map<String, Integer> copy = new LinkedHashMap<>(requested);
        requested.clear();
        return copy;
    }

    /** Stand-in, for the host: how many particles are alive. */
    public int standinLiveCount() { return particles.size(); }
}
