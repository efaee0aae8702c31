// Stand-in for net.minecraft.world.level.biome.MobSpawnSettings of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.biome;

public class MobSpawnSettings {
    public static class SpawnerData { }
}
