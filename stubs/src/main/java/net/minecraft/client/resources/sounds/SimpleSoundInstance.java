// Stand-in for net.minecraft.client.resources.sounds.SimpleSoundInstance of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, double x, double y, double z) {
        super(sound.m_11660_(), source, x, y, z, false);
    }

    private SimpleSoundInstance(SoundEvent sound) { super(sound.m_11660_(), SoundSource.MUSIC, 0, 0, 0, true); }

    /** forMusic: plays at the listener */
    public static SimpleSoundInstance m_119745_(SoundEvent sound) { return new SimpleSoundInstance(sound); }
}
