// Stand-in for net.minecraftforge.event.level.LevelEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.event.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Level events carry the level they concern; PotentialSpawns copies the given spawn list, so
 * addSpawnerData changes only that copy, which getSpawnerDataList shows as a read-only view.
 */
public class LevelEvent extends Event {
    private final LevelAccessor level;

    public LevelEvent(LevelAccessor level) { this.level = level; }

    public LevelAccessor getLevel() { return level; }

    public static class Unload extends LevelEvent {
        public Unload(LevelAccessor level) { super(level); }
    }

    /** Posted with the spawn entries a natural spawn at pos picks from; listeners add entries, canceling spawns nothing. */
    @Cancelable
    public static class PotentialSpawns extends LevelEvent {
        private final MobCategory mobcategory;
        private final BlockPos pos;
        private final List<MobSpawnSettings.SpawnerData> list;
        private final List<MobSpawnSettings.SpawnerData> view;

        public PotentialSpawns(LevelAccessor level, MobCategory category, BlockPos pos, List<MobSpawnSettings.SpawnerData> oldList) {
            super(level);
            this.pos = pos;
            this.mobcategory = category;
            this.list = new ArrayList<>(oldList);
            this.view = Collections.unmodifiableList(list);
        }

        public MobCategory getMobCategory() { return mobcategory; }

        public BlockPos getPos() { return pos; }

        public List<MobSpawnSettings.SpawnerData> getSpawnerDataList() { return view; }

        public void addSpawnerData(MobSpawnSettings.SpawnerData data) { list.add(data); }
    }
}
