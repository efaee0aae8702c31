// Stand-in for net.minecraft.client.resources.sounds.AbstractSoundInstance of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.resources.sounds;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final SoundSource source;
    private final double x, y, z;
    private final boolean relative;

    AbstractSoundInstance(ResourceLocation location, SoundSource source, double x, double y, double z, boolean relative) {
        this.location = location;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
    }

    @Override public ResourceLocation m_7904_() { return location; }

    /** What the player hears: the sound, its category and where (music plays at the listener). */
    @Override public String toString() {
        String text = location + " " + source.name().toLowerCase(Locale.ROOT);
        return relative ? text : text + String.format(Locale.ROOT, " at %.1f %.1f %.1f", x, y, z);
    }
}
