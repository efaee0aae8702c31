// Stand-in for net.minecraft.client.sounds.MusicManager of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;

/** Background music; the stand-in starts none, so stopping only ends a track someone started through it. */
public class MusicManager {
    private final Minecraft minecraft;
    private SoundInstance currentMusic;

    public MusicManager(Minecraft minecraft) { this.minecraft = minecraft; }

    /** stopPlaying */
    public void m_120186_() {
        if (currentMusic != null) {
            minecraft.m_91106_().m_120399_(currentMusic);
            currentMusic = null;
        }
    }
}
