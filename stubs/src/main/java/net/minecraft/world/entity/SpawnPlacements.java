// Stand-in for net.minecraft.world.entity.SpawnPlacements of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** Where each entity type may spawn naturally: its placement type, heightmap and spawn rule. */
public class SpawnPlacements {
    private static final Map<EntityType<?>, Data> DATA_BY_TYPE = new HashMap<>();

    static {
        m_21754_(EntityType.f_20558_, Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::m_219013_);
        m_21754_(EntityType.f_20524_, Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::m_219013_);
        m_21754_(EntityType.f_20479_, Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::m_219013_);
        m_21754_(EntityType.f_20501_, Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::m_219013_);
    }

    /** register (private in the game; open here so the host can add placements). */
    public static <T extends Entity> void m_21754_(EntityType<T> type, Type placement, Heightmap.Types heightmap, SpawnPredicate<T> predicate) {
        DATA_BY_TYPE.put(type, new Data(heightmap, placement, predicate));
    }

    /** Forge: lets the mods change the placements (SpawnPlacementRegisterEvent on the mod bus), then keeps the merged ones. */
    public static void fireSpawnPlacementEvent() {
        Map<EntityType<?>, SpawnPlacementRegisterEvent.MergedSpawnPredicate<?>> map = new HashMap<>();
        DATA_BY_TYPE.forEach((type, data) -> map.put(type, merged(data)));
        FMLJavaModLoadingContext.get().getModEventBus().post(new SpawnPlacementRegisterEvent(map));
        map.forEach((type, merged) -> DATA_BY_TYPE.put(type, new Data(merged.getHeightmapType(), merged.getSpawnType(), merged.build())));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static SpawnPlacementRegisterEvent.MergedSpawnPredicate<?> merged(Data data) {
        return new SpawnPlacementRegisterEvent.MergedSpawnPredicate(data.predicate, data.placement, data.heightMap);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean m_217074_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        Data data = DATA_BY_TYPE.get(type);
        return data == null || ((SpawnPredicate<T>) data.predicate).m_217080_(type, level, reason, pos, random);
    }

    private record Data(Heightmap.Types heightMap, Type placement, SpawnPredicate<?> predicate) {}

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean m_217080_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random);
    }

    public enum Type { ON_GROUND, IN_WATER, NO_RESTRICTIONS, IN_LAVA }
}
