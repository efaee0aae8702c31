// Stand-in for net.minecraft.core.particles.SimpleParticleType of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core.particles;

import com.mojang.brigadier.StringReader;
import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;

/** A particle type with no options: the type is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    private static final ParticleOptions.Deserializer<SimpleParticleType> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        @Override public SimpleParticleType m_5739_(ParticleType<SimpleParticleType> type, StringReader reader) { return (SimpleParticleType) type; }
        @Override public SimpleParticleType m_6507_(ParticleType<SimpleParticleType> type, FriendlyByteBuf buffer) { return (SimpleParticleType) type; }
    };
    private final Codec<SimpleParticleType> codec = Codec.unit(this::m_6012_);

    public SimpleParticleType(boolean overrideLimiter) { super(overrideLimiter, DESERIALIZER); }

    @Override public SimpleParticleType m_6012_() { return this; }

    @Override public Codec<SimpleParticleType> m_7652_() { return codec; }

    /**
     * An unregistered type gives the text "null" here through String.valueOf, while Minecraft
     * calls toString on the missing key and throws.
     */
    @Override public String m_5944_() { return String.valueOf(BuiltInRegistries.f_257034_.m_7981_(this)); }

    @Override public String toString() { return m_5944_(); }
}
