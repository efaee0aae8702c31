/*
 * Strips a ForgeConfigSpec.Builder down to the keys in KEEP by reflecting into its private storage
 * field and recursively removing every other leaf value and any section left empty.
 */
package dev.brilato;

import com.electronwill.nightconfig.core.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Set;

import net.minecraftforge.common.ForgeConfigSpec;

public final class CompactConfig {
    private static final Set<String> KEEP = Set.of(
            "healthCost", "durabilityCost", "experienceCost", "flightCheat",
            "boltTerrainDamage", "thunderStormTerrainDamage", "restoreBlizzardBlocks", "naturalSpawns",
            "windPower", "thunderPower", "firePower", "metalPower", "icePower", "voidPower");

    public static void prune(ForgeConfigSpec.Builder builder) {
        try {
            Field storage = ForgeConfigSpec.Builder.class.getDeclaredField("storage");
            storage.setAccessible(true);
            clean((Config) storage.get(builder));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot simplify Forge configuration", e);
        }
    }

    private static void clean(Config config) {
        // Keys are copied first so removal does not disturb the map being iterated; KEEP matches
        // names at any depth, and a section is kept only if something survives in it.
        for (String key : new ArrayList<>(config.valueMap().keySet())) {
            if (config.get(key) instanceof Config nested) {
                clean(nested);
                if (nested.isEmpty()) config.remove(key);
            } else if (!KEEP.contains(key)) config.remove(key);
        }
    }

    private CompactConfig() {}
}
