// Stand-in for net.minecraft.world.damagesource.DamageSources of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** The damage sources of a level (Level.m_269111_), built on the damage type registry of its registry access. */
public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registries) {
        java.util.Objects.requireNonNull(DamageTypes.f_268724_); // loads the vanilla types
        this.damageTypes = registries.m_175515_(Registries.f_268580_);
    }

    private static ResourceKey<DamageType> key(String id) { return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(id)); }

    private DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(damageTypes.m_246971_(key)); }
    private DamageSource source(ResourceKey<DamageType> key, Entity entity) { return new DamageSource(damageTypes.m_246971_(key), entity); }
    private DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(damageTypes.m_246971_(key), direct, causing);
    }

    /**
     * Each getter without an entity builds a new DamageSource per call; the game's DamageSources
     * builds these once in its constructor and hands back that same instance every time.
     */
    public DamageSource m_269549_() { return source(DamageTypes.f_268468_); }
    public DamageSource m_268989_() { return source(key("fall")); }
    public DamageSource m_269341_() { return source(DamageTypes.f_268724_); }
    public DamageSource m_269264_() { return source(key("generic")); }
    public DamageSource m_269425_() { return source(key("magic")); }
    public DamageSource m_269251_() { return source(key("wither")); }
    public DamageSource m_269109_() { return source(key("freeze")); }
    public DamageSource m_269333_(LivingEntity mob) { return source(key("mob_attack"), mob); }
    public DamageSource m_269075_(Player player) { return source(key("player_attack"), player); }
    public DamageSource m_269104_(Entity direct, Entity causing) { return source(key("indirect_magic"), direct, causing); }
}
