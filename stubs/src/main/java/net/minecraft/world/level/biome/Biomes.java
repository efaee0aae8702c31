// Stand-in for net.minecraft.world.level.biome.Biomes of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.biome;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

// Keys of the vanilla biomes the mod and the stand-in's flat world name. Plains, the flat world's only biome, is also
// registered in the biome registry (loaded by Bootstrap) with its vanilla climate and the vanilla monster spawns of
// the types the stand-in has.
public final class Biomes {
    public static final ResourceKey<Biome> f_48202_ = key("plains");
    public static final ResourceKey<Biome> f_48203_ = key("desert");
    public static final ResourceKey<Biome> f_48215_ = key("mushroom_fields");

    static {
        Registry<Biome> registry = new RegistryAccess.ImmutableRegistryAccess(List.of()).m_175515_(Registries.f_256952_);
        if (!registry.m_142003_(f_48202_)) {
            MobSpawnSettings plainsSpawns = new MobSpawnSettings(Map.of(MobCategory.MONSTER, List.of(
                    new MobSpawnSettings.SpawnerData(EntityType.f_20479_, 100, 4, 4),
                    new MobSpawnSettings.SpawnerData(EntityType.f_20501_, 95, 4, 4),
                    new MobSpawnSettings.SpawnerData(EntityType.f_20524_, 100, 4, 4),
                    new MobSpawnSettings.SpawnerData(EntityType.f_20558_, 100, 4, 4))));
            Registry.m_194579_(registry, f_48202_, new Biome(true, 0.8F, plainsSpawns));
        }
        // plains is an overworld biome (the vanilla tag minecraft:is_overworld, which the mod's data names)
        TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("is_overworld")).defaults("minecraft:plains");
    }

    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(name));
    }

    private Biomes() {
    }
}
