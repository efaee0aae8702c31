// Stand-in for net.minecraft.tags.BiomeTags of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/** The biome tags the mod queries, each with a built-in list of its vanilla members (the host's data tags add to it). */
public final class BiomeTags {
    /** IS_BADLANDS */
    public static final TagKey<Biome> f_207607_ = create("is_badlands").defaults("minecraft:badlands", "minecraft:eroded_badlands",
            "minecraft:wooded_badlands");

    private static TagKey<Biome> create(String path) { return TagKey.m_203882_(Registries.f_256952_, new ResourceLocation(path)); }

    private BiomeTags() {}
}
