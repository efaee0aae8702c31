// Stand-in for net.minecraft.core.registries.BuiltInRegistries of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core.registries;

import com.mojang.serialization.Lifecycle;
import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.WritableRegistry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.minecraft.world.level.material.Fluid;

/**
 * The one store of the vanilla registries. Each registry is also registered in REGISTRY under its key's id, so a
 * registry can be found from a ResourceKey<Registry<T>> (Forge's registries are views over these). Vanilla constants are
 * registered by their own classes' static init (net.minecraft.server.Bootstrap#m_135870_ loads them all).
 */
public final class BuiltInRegistries {
    private static final MappedRegistry<Registry<?>> ROOT =
            new MappedRegistry<>(ResourceKey.m_135788_(new net.minecraft.resources.ResourceLocation("root")), Lifecycle.stable());
    /** REGISTRY: the registry of the built-in registries. */
    public static final Registry<? extends Registry<?>> f_257047_ = ROOT;
    /** SOUND_EVENT */
    public static final Registry<SoundEvent> f_256894_ = create(Registries.f_256840_);
    /** FLUID */
    public static final DefaultedRegistry<Fluid> f_257020_ = createDefaulted(Registries.f_256808_, "empty");
    /** MOB_EFFECT */
    public static final Registry<MobEffect> f_256974_ = create(Registries.f_256929_);
    /** BLOCK */
    public static final DefaultedRegistry<Block> f_256975_ = createDefaulted(Registries.f_256747_, "air");
    /** ENCHANTMENT */
    public static final Registry<Enchantment> f_256876_ = create(Registries.f_256762_);
    /** ENTITY_TYPE */
    public static final DefaultedRegistry<EntityType<?>> f_256780_ = createDefaulted(Registries.f_256939_, "pig");
    /** ITEM */
    public static final DefaultedRegistry<Item> f_257033_ = createDefaulted(Registries.f_256913_, "air");
    /** PARTICLE_TYPE */
    public static final Registry<ParticleType<?>> f_257034_ = create(Registries.f_256890_);
    /** BLOCK_ENTITY_TYPE */
    public static final Registry<BlockEntityType<?>> f_257049_ = create(Registries.f_256922_);
    /** MENU */
    public static final Registry<MenuType<?>> f_256818_ = create(Registries.f_256798_);
    /** ATTRIBUTE */
    public static final Registry<Attribute> f_256951_ = create(Registries.f_256728_);
    /** STRUCTURE_TYPE */
    public static final Registry<StructureType<?>> f_256763_ = create(Registries.f_256938_);
    /** STRUCTURE_PIECE */
    public static final Registry<StructurePieceType> f_256807_ = create(Registries.f_256786_);
    /** STRUCTURE_PLACEMENT */
    public static final Registry<StructurePlacementType<?>> f_256819_ = create(Registries.f_256888_);

    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key) {
        return add(key, new MappedRegistry<>(key, Lifecycle.stable()));
    }

    private static <T> DefaultedRegistry<T> createDefaulted(ResourceKey<? extends Registry<T>> key, String defaultId) {
        return add(key, new DefaultedMappedRegistry<>(defaultId, key, Lifecycle.stable()));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <R extends Registry<?>> R add(ResourceKey<?> key, R registry) {
        ((WritableRegistry) ROOT).m_255290_((ResourceKey) ResourceKey.m_135785_(ROOT.m_123023_(), key.m_135782_()), registry, Lifecycle.stable());
        return registry;
    }

    private BuiltInRegistries() {}
}
