// Stand-in for net.minecraft.core.particles.DustParticleOptions of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core.particles;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Locale;
import net.minecraft.network.FriendlyByteBuf;
import org.joml.Vector3f;

/** Colored dust: an RGB color (0..1) and a scale (clamped to 0.01..4). */
public class DustParticleOptions implements ParticleOptions {
    /** DESERIALIZER */
    public static final ParticleOptions.Deserializer<DustParticleOptions> f_123656_ = new ParticleOptions.Deserializer<>() {
        @Override public DustParticleOptions m_5739_(ParticleType<DustParticleOptions> type, StringReader reader) throws CommandSyntaxException {
            reader.expect(' ');
            float r = reader.readFloat();
            reader.expect(' ');
            float g = reader.readFloat();
            reader.expect(' ');
            float b = reader.readFloat();
            reader.expect(' ');
            return new DustParticleOptions(new Vector3f(r, g, b), reader.readFloat());
        }

        @Override public DustParticleOptions m_6507_(ParticleType<DustParticleOptions> type, FriendlyByteBuf buffer) {
            return new DustParticleOptions(new Vector3f(buffer.readFloat(), buffer.readFloat(), buffer.readFloat()), buffer.readFloat());
        }
    };
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        // The color is copied, so later changes to the caller's vector do not reach this option,
        // unlike Minecraft, which keeps the given vector itself.
        this.color = new Vector3f(color);
        this.scale = Math.max(0.01F, Math.min(4F, scale));
    }

    @Override public ParticleType<DustParticleOptions> m_6012_() { return ParticleTypes.f_123805_; }

    @Override public String m_5944_() {
        return String.format(Locale.ROOT, "%s %.2f %.2f %.2f %.2f", "minecraft:dust", color.x(), color.y(), color.z(), scale);
    }

    @Override public String toString() { return m_5944_(); }
}
