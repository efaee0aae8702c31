// Stand-in for net.minecraft.tags.ItemTags of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** The item tags the mod queries, each with a built-in list of its vanilla members (the host's data tags add to it). */
public final class ItemTags {
    /** SWORDS */
    public static final TagKey<Item> f_271388_ = create("swords").defaults("minecraft:diamond_sword", "minecraft:stone_sword",
            "minecraft:golden_sword", "minecraft:netherite_sword", "minecraft:wooden_sword", "minecraft:iron_sword");

    private static TagKey<Item> create(String path) { return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(path)); }

    private ItemTags() {}
}
