// Stand-in for net.minecraft.core.registries.Registries of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.minecraft.world.level.material.Fluid;

/** The keys of the registries, under their "minecraft:" ids. */
public final class Registries {
    /** BLOCK */
    public static final ResourceKey<Registry<Block>> f_256747_ = key("block");
    /** ITEM */
    public static final ResourceKey<Registry<Item>> f_256913_ = key("item");
    /** ENTITY_TYPE */
    public static final ResourceKey<Registry<EntityType<?>>> f_256939_ = key("entity_type");
    /** MOB_EFFECT */
    public static final ResourceKey<Registry<MobEffect>> f_256929_ = key("mob_effect");
    /** PARTICLE_TYPE */
    public static final ResourceKey<Registry<ParticleType<?>>> f_256890_ = key("particle_type");
    /** SOUND_EVENT */
    public static final ResourceKey<Registry<SoundEvent>> f_256840_ = key("sound_event");
    /** BLOCK_ENTITY_TYPE */
    public static final ResourceKey<Registry<BlockEntityType<?>>> f_256922_ = key("block_entity_type");
    /** MENU */
    public static final ResourceKey<Registry<MenuType<?>>> f_256798_ = key("menu");
    /** FLUID */
    public static final ResourceKey<Registry<Fluid>> f_256808_ = key("fluid");
    /** ENCHANTMENT */
    public static final ResourceKey<Registry<Enchantment>> f_256762_ = key("enchantment");
    /** ATTRIBUTE */
    public static final ResourceKey<Registry<Attribute>> f_256728_ = key("attribute");
    /** CREATIVE_MODE_TAB */
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = key("creative_mode_tab");
    /** STRUCTURE_TYPE */
    public static final ResourceKey<Registry<StructureType<?>>> f_256938_ = key("worldgen/structure_type");
    /** STRUCTURE_PIECE */
    public static final ResourceKey<Registry<StructurePieceType>> f_256786_ = key("worldgen/structure_piece");
    /** STRUCTURE_PLACEMENT */
    public static final ResourceKey<Registry<StructurePlacementType<?>>> f_256888_ = key("worldgen/structure_placement");
    /** DAMAGE_TYPE (dynamic) */
    public static final ResourceKey<Registry<DamageType>> f_268580_ = key("damage_type");
    /** BIOME (dynamic) */
    public static final ResourceKey<Registry<Biome>> f_256952_ = key("worldgen/biome");
    /** STRUCTURE (dynamic) */
    public static final ResourceKey<Registry<Structure>> f_256944_ = key("worldgen/structure");
    /** DIMENSION: the key of the levels (ResourceKey<Level>). */
    public static final ResourceKey<Registry<Level>> f_256858_ = key("dimension");

    private static <T> ResourceKey<Registry<T>> key(String id) { return ResourceKey.m_135788_(new ResourceLocation(id)); }

    private Registries() {}
}
