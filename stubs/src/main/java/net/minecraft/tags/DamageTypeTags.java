// Stand-in for net.minecraft.tags.DamageTypeTags of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** The damage type tags the mod and the stand-in's combat query, each with a built-in list of its vanilla members (the host's data tags add to it). */
public final class DamageTypeTags {
    /** IS_PROJECTILE */
    public static final TagKey<DamageType> f_268524_ = create("is_projectile").defaults("minecraft:arrow", "minecraft:trident",
            "minecraft:mob_projectile", "minecraft:unattributed_fireball", "minecraft:fireball", "minecraft:wither_skull",
            "minecraft:thrown");
    /** IS_FALL */
    public static final TagKey<DamageType> f_268549_ = create("is_fall").defaults("minecraft:fall", "minecraft:stalagmite");
    /** BYPASSES_INVULNERABILITY */
    public static final TagKey<DamageType> f_268738_ = create("bypasses_invulnerability").defaults("minecraft:out_of_world",
            "minecraft:generic_kill");
    /** BYPASSES_ARMOR */
    public static final TagKey<DamageType> f_268490_ = create("bypasses_armor").defaults("minecraft:on_fire", "minecraft:in_wall",
            "minecraft:cramming", "minecraft:drown", "minecraft:fly_into_wall", "minecraft:generic", "minecraft:wither", "minecraft:fall",
            "minecraft:freeze", "minecraft:magic", "minecraft:indirect_magic", "minecraft:out_of_world", "minecraft:generic_kill");
    /** IS_FIRE */
    public static final TagKey<DamageType> f_268745_ = create("is_fire").defaults("minecraft:in_fire", "minecraft:on_fire",
            "minecraft:lava", "minecraft:hot_floor", "minecraft:unattributed_fireball", "minecraft:fireball");

    private static TagKey<DamageType> create(String path) { return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(path)); }

    private DamageTypeTags() {}
}
