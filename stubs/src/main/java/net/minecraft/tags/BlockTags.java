// Stand-in for net.minecraft.tags.BlockTags of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** The block tags the mod queries, each with a built-in list of its vanilla members (the host's data tags add to it). */
public final class BlockTags {
    /** SAND */
    public static final TagKey<Block> f_13029_ = create("sand").defaults("minecraft:sand", "minecraft:red_sand", "minecraft:suspicious_sand");
    /** LEAVES */
    public static final TagKey<Block> f_13035_ = create("leaves").defaults("minecraft:oak_leaves", "minecraft:spruce_leaves",
            "minecraft:birch_leaves", "minecraft:jungle_leaves", "minecraft:acacia_leaves", "minecraft:dark_oak_leaves",
            "minecraft:mangrove_leaves", "minecraft:cherry_leaves", "minecraft:azalea_leaves", "minecraft:flowering_azalea_leaves");
    /** IMPERMEABLE */
    public static final TagKey<Block> f_13049_ = create("impermeable").defaults("minecraft:glass", "minecraft:tinted_glass",
            "minecraft:white_stained_glass", "minecraft:orange_stained_glass", "minecraft:magenta_stained_glass",
            "minecraft:light_blue_stained_glass", "minecraft:yellow_stained_glass", "minecraft:lime_stained_glass",
            "minecraft:pink_stained_glass", "minecraft:gray_stained_glass", "minecraft:light_gray_stained_glass",
            "minecraft:cyan_stained_glass", "minecraft:purple_stained_glass", "minecraft:blue_stained_glass",
            "minecraft:brown_stained_glass", "minecraft:green_stained_glass", "minecraft:red_stained_glass",
            "minecraft:black_stained_glass");
    /** BASE_STONE_OVERWORLD */
    public static final TagKey<Block> f_13061_ = create("base_stone_overworld").defaults("minecraft:stone", "minecraft:granite",
            "minecraft:diorite", "minecraft:andesite", "minecraft:tuff", "minecraft:deepslate");
    /** LOGS */
    public static final TagKey<Block> f_13106_ = create("logs").defaults("minecraft:oak_log", "minecraft:spruce_log",
            "minecraft:birch_log", "minecraft:jungle_log", "minecraft:acacia_log", "minecraft:dark_oak_log", "minecraft:mangrove_log",
            "minecraft:cherry_log", "minecraft:oak_wood", "minecraft:spruce_wood", "minecraft:birch_wood", "minecraft:jungle_wood",
            "minecraft:acacia_wood", "minecraft:dark_oak_wood", "minecraft:mangrove_wood", "minecraft:cherry_wood",
            "minecraft:stripped_oak_log", "minecraft:stripped_spruce_log", "minecraft:stripped_birch_log",
            "minecraft:stripped_jungle_log", "minecraft:stripped_acacia_log", "minecraft:stripped_dark_oak_log",
            "minecraft:stripped_mangrove_log", "minecraft:stripped_cherry_log", "minecraft:crimson_stem", "minecraft:warped_stem");
    /** DIRT */
    public static final TagKey<Block> f_144274_ = create("dirt").defaults("minecraft:dirt", "minecraft:grass_block", "minecraft:podzol",
            "minecraft:coarse_dirt", "minecraft:mycelium", "minecraft:rooted_dirt", "minecraft:moss_block", "minecraft:mud",
            "minecraft:muddy_mangrove_roots");

    /**
     * In the game a TagKey only names a tag and its members are loaded from data packs; here each
     * key also carries the built-in member list chained on its field, and only these six tags
     * exist.
     */
    private static TagKey<Block> create(String path) { return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(path)); }

    private BlockTags() {}
}
