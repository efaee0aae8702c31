// Stand-in for net.minecraftforge.event.entity.SpawnPlacementRegisterEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.event.entity;

import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/** Collects natural-spawn placement rules per entity type into the map the poster passes (pre-filled with the existing
 *  rules); afterwards the poster registers each entry's type, heightmap and build() predicate with SpawnPlacements. */
public class SpawnPlacementRegisterEvent extends Event implements IModBusEvent {
    public enum Operation { OR, AND, REPLACE }

    private final Map<EntityType<?>, MergedSpawnPredicate<?>> map;

    public SpawnPlacementRegisterEvent(Map<EntityType<?>, MergedSpawnPredicate<?>> map) { this.map = map; }

    @SuppressWarnings("unchecked")
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.Type placementType, Heightmap.Types heightmap,
                                            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        MergedSpawnPredicate<T> existing = (MergedSpawnPredicate<T>) map.get(entityType);
        if (operation == Operation.REPLACE || existing == null) {
            if (placementType == null || heightmap == null)
                throw new IllegalArgumentException("A new or replacing spawn placement of " + entityType + " needs a placement type and a heightmap");
            map.put(entityType, new MergedSpawnPredicate<>(predicate, placementType, heightmap));
            return;
        }
        SpawnPlacements.SpawnPredicate<T> before = existing.predicate;
        // Each AND or OR call here wraps the predicate built so far, so the result depends on call
        // order; Forge instead keeps OR and AND predicates in separate lists, and its build()
        // requires every AND predicate together with the original OR-ed with the OR predicates.
        SpawnPlacements.SpawnPredicate<T> merged = operation == Operation.AND
            ? (type, level, reason, pos, random) -> before.m_217080_(type, level, reason, pos, random) && predicate.m_217080_(type, level, reason, pos, random)
            : (type, level, reason, pos, random) -> before.m_217080_(type, level, reason, pos, random) || predicate.m_217080_(type, level, reason, pos, random);
        map.put(entityType, new MergedSpawnPredicate<>(merged, placementType != null ? placementType : existing.spawnType,
            heightmap != null ? heightmap : existing.heightmapType));
    }

    public static class MergedSpawnPredicate<T extends Entity> {
        private final SpawnPlacements.SpawnPredicate<T> predicate;
        private final SpawnPlacements.Type spawnType;
        private final Heightmap.Types heightmapType;

        public MergedSpawnPredicate(SpawnPlacements.SpawnPredicate<T> predicate, SpawnPlacements.Type spawnType, Heightmap.Types heightmapType) {
            this.predicate = predicate;
            this.spawnType = spawnType;
            this.heightmapType = heightmapType;
        }

        public SpawnPlacements.Type getSpawnType() { return spawnType; }

        public Heightmap.Types getHeightmapType() { return heightmapType; }

        public SpawnPlacements.SpawnPredicate<T> build() { return predicate; }
    }
}
