// Stand-in for net.minecraft.tags.FluidTags of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

/** The fluid tags the mod queries, each with a built-in list of its vanilla members (the host's data tags add to it). */
public final class FluidTags {
    /** WATER */
    public static final TagKey<Fluid> f_13131_ = create("water").defaults("minecraft:water", "minecraft:flowing_water");

    private static TagKey<Fluid> create(String path) { return TagKey.m_203882_(Registries.f_256808_, new ResourceLocation(path)); }

    private FluidTags() {}
}
