// Stand-in for net.minecraft.client.resources.sounds.SoundInstance of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    /** getLocation */
    ResourceLocation m_7904_();
}
