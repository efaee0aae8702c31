/*
 * Keeps, for each level, a map from packed block positions to light values. emission reads it and
 * returns -1 when there is no entry. update replaces a level's map with an immutable copy, or
 * removes the map when the snapshot is empty. It then calls m_7174_ on the level's m_5518_ for
 * every position that appeared, vanished or changed value. Unloading a level drops its map.
 */
package dev.brilato;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato")
public final class MagisterLighting {
    private static final Map<Level, Map<Long, Integer>> SOURCES = new ConcurrentHashMap<>();

    static int emission(Level level, BlockPos pos) {
        Map<Long, Integer> sources = SOURCES.get(level);
        return sources == null ? -1 : sources.getOrDefault(pos.m_121878_(), -1);
    }
    public static void update(Level level, Map<Long, Integer> snapshot) {
        Map<Long, Integer> old = snapshot.isEmpty() ? SOURCES.remove(level) : SOURCES.put(level, Map.copyOf(snapshot));
        if (old == null) {
            // With old {A=10,B=5} and new {A=10,C=7}, only B and C are passed on.
            snapshot.keySet().forEach(pos -> level.m_5518_().m_7174_(BlockPos.m_122022_(pos)));
        } else {
            old.forEach((pos, light) -> {
                if (!light.equals(snapshot.get(pos))) level.m_5518_().m_7174_(BlockPos.m_122022_(pos));
            });
            snapshot.forEach((pos, light) -> {
                if (!old.containsKey(pos)) level.m_5518_().m_7174_(BlockPos.m_122022_(pos));
            });
        }
    }
    @SubscribeEvent public static void unload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof Level level) SOURCES.remove(level);
    }
    private MagisterLighting() {}
}
