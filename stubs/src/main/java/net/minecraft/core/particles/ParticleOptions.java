// Stand-in for net.minecraft.core.particles.ParticleOptions of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core.particles;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.FriendlyByteBuf;

public interface ParticleOptions {
    /** getType */
    ParticleType<?> m_6012_();

    /** writeToString */
    String m_5944_();

    interface Deserializer<T extends ParticleOptions> {
        /** fromCommand */
        T m_5739_(ParticleType<T> type, StringReader reader) throws CommandSyntaxException;

        /** fromNetwork */
        T m_6507_(ParticleType<T> type, FriendlyByteBuf buffer);
    }
}
