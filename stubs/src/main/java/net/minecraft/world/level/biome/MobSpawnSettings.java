// Stand-in for net.minecraft.world.level.biome.MobSpawnSettings of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

// The natural spawns of a biome, per mob category.
public class MobSpawnSettings {
    private final Map<MobCategory, List<SpawnerData>> spawners = new EnumMap<>(MobCategory.class);

    public MobSpawnSettings(Map<MobCategory, List<SpawnerData>> spawners) {
        spawners.forEach((category, list) -> this.spawners.put(category, new ArrayList<>(list)));
    }

    // Stand-in: what Forge's forge:add_spawns biome modifier does to the biome's spawns (the host applies the modifiers).
    public void standinAddSpawn(MobCategory category, SpawnerData data) {
        spawners.computeIfAbsent(category, c -> new ArrayList<>()).add(data);
    }

    // getMobs: the spawn entries of the category (a plain list here, the game's is a weighted random list).
    public List<SpawnerData> m_151798_(MobCategory category) {
        return List.copyOf(spawners.getOrDefault(category, List.of()));
    }

    // One natural spawn entry: the type, its weight among the category's entries, and the group size.
    public static class SpawnerData {
        public final EntityType<?> f_48404_;
        public final int f_48405_;
        public final int f_48406_;
        private final int weight;

        public SpawnerData(EntityType<?> type, int weight, int minCount, int maxCount) {
            this.f_48404_ = type;
            this.weight = weight;
            this.f_48405_ = minCount;
            this.f_48406_ = maxCount;
        }

        // The entry's weight (the game keeps it in WeightedEntry.IntrusiveBase as a Weight).
        public int weight() {
            return weight;
        }

        @Override
        public String toString() {
            return f_48404_ + "*(" + f_48405_ + "-" + f_48406_ + "):" + weight;
        }
    }
}
