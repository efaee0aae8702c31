// Stand-in for net.minecraft.client.resources.sounds.SimpleSoundInstance of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance {
}
