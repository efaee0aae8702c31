// Stand-in for net.minecraft.client.sounds.SoundManager of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.sounds;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.resources.sounds.SoundInstance;

import standin.Sink;

/** Plays by telling the player (standin.Sink "sound"); a sound stays active until stopped. */
public class SoundManager {
    private final Set<SoundInstance> active = new LinkedHashSet<>();

    /** play */
    public void m_120367_(SoundInstance sound) {
        active.add(sound);
        Sink.emit("sound", sound.toString());
    }

    /** stop */
    public void m_120399_(SoundInstance sound) { active.remove(sound); }

    /** isActive */
    public boolean m_120403_(SoundInstance sound) { return active.contains(sound); }
}
