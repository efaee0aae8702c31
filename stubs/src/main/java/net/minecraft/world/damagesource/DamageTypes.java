// Stand-in for net.minecraft.world.damagesource.DamageTypes of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Keys of the vanilla damage types. Loading this class (the data group's Bootstrap does) registers the vanilla types
 * the stand-in uses into the shared data-driven damage type registry, as the game's bootstrap does.
 */
public class DamageTypes {
    public static final ResourceKey<DamageType> f_268450_ = create("lightning_bolt", "lightningBolt");
    public static final ResourceKey<DamageType> f_268468_ = create("on_fire", "onFire");
    public static final ResourceKey<DamageType> f_268493_ = create("in_wall", "inWall");
    public static final ResourceKey<DamageType> f_268612_ = create("cramming", "cramming");
    public static final ResourceKey<DamageType> f_268641_ = create("fly_into_wall", "flyIntoWall");
    public static final ResourceKey<DamageType> f_268724_ = create("out_of_world", "outOfWorld");

    static {
        for (String[] type : new String[][] { { "in_fire", "inFire" }, { "lava", "lava" }, { "drown", "drown" }, { "fall", "fall" },
                { "generic", "generic" }, { "magic", "magic" }, { "wither", "wither" }, { "freeze", "freeze" }, { "mob_attack", "mob" },
                { "player_attack", "player" }, { "arrow", "arrow" }, { "trident", "trident" }, { "mob_projectile", "mob" },
                { "thrown", "thrown" }, { "indirect_magic", "indirectMagic" }, { "thorns", "thorns" }, { "explosion", "explosion" },
                { "fireball", "fireball" }, { "generic_kill", "genericKill" } })
            create(type[0], type[1]);
    }

    private static ResourceKey<DamageType> create(String id, String msgId) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(id));
        Registry<DamageType> registry = new RegistryAccess.ImmutableRegistryAccess(java.util.List.of()).m_175515_(Registries.f_268580_);
        if (!registry.m_142003_(key)) Registry.m_194579_(registry, key, new DamageType(msgId, id.equals("generic_kill") ? 0.0F : 0.1F));
        return key;
    }

    private DamageTypes() {}
}
