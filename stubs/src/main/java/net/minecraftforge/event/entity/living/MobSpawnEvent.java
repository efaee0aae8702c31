// Stand-in for net.minecraftforge.event.entity.living.MobSpawnEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.event.entity.living;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class MobSpawnEvent extends EntityEvent {
    private final ServerLevelAccessor level;

    public MobSpawnEvent(Mob mob, ServerLevelAccessor level, double x, double y, double z) {
        super(mob);
        this.level = level;
    }

    @Override
    public Mob getEntity() { return (Mob) super.getEntity(); }

    public ServerLevelAccessor getLevel() { return level; }

    /** Asked whether a mob about to be spawned naturally or by a spawner may stand where it is: DENY refuses, ALLOW skips the mob's own check. */
    @Event.HasResult
    public static class PositionCheck extends MobSpawnEvent {
        private final MobSpawnType spawnType;

        public PositionCheck(Mob mob, ServerLevelAccessor level, MobSpawnType spawnType, BaseSpawner spawner) {
            super(mob, level, mob.m_20185_(), mob.m_20186_(), mob.m_20189_());
            this.spawnType = spawnType;
        }

        public MobSpawnType getSpawnType() { return spawnType; }
    }

    /** Posted before Mob.finalizeSpawn: canceling skips finalizeSpawn, setSpawnCancelled(true) keeps the mob out of the level. */
    @Cancelable
    public static class FinalizeSpawn extends MobSpawnEvent {
        private final MobSpawnType spawnType;
        private final DifficultyInstance difficulty;
        private final SpawnGroupData spawnData;
        private final CompoundTag spawnTag;
        private boolean cancelSpawn;

        public FinalizeSpawn(Mob entity, ServerLevelAccessor level, double x, double y, double z, DifficultyInstance difficulty,
                             MobSpawnType spawnType, SpawnGroupData spawnData, CompoundTag spawnTag, BaseSpawner spawner) {
            super(entity, level, x, y, z);
            this.difficulty = difficulty;
            this.spawnType = spawnType;
            this.spawnData = spawnData;
            this.spawnTag = spawnTag;
        }

        public DifficultyInstance getDifficulty() { return difficulty; }

        public MobSpawnType getSpawnType() { return spawnType; }

        public SpawnGroupData getSpawnData() { return spawnData; }

        public CompoundTag getSpawnTag() { return spawnTag; }

        public void setSpawnCancelled(boolean cancel) { cancelSpawn = cancel; }

        public boolean isSpawnCancelled() { return cancelSpawn; }
    }
}
