/*
 * Defines the "righteousSpirit" config section. Every field stays null until define runs on a
 * builder. Some field names differ from their keys, e.g. SAINT_COST is read from
 * "swordLordKillGain".
 */
package dev.brilato;

import net.minecraftforge.common.ForgeConfigSpec;

public final class KarmaConfig {
    public static ForgeConfigSpec.BooleanValue ENABLED;
    public static ForgeConfigSpec.IntValue MAXIMUM;
    public static ForgeConfigSpec.IntValue SAINT_COST;
    public static ForgeConfigSpec.IntValue MONSTER_REDUCTION;
    public static ForgeConfigSpec.IntValue INTERVAL;
    public static ForgeConfigSpec.IntValue PLAYER_CAP;
    public static ForgeConfigSpec.IntValue DIMENSION_CAP;
    public static ForgeConfigSpec.IntValue NEARBY_CAP;

    public static void define(ForgeConfigSpec.Builder b) {
        b.push("righteousSpirit");
        ENABLED = b.define("enabled", true);
        // Each defineInRange bounds the value: here the default is 100, allowed 1 to 100000.
        MAXIMUM = b.defineInRange("maximum", 100, 1, 100_000);
        SAINT_COST = b.defineInRange("swordLordKillGain", 10, 1, 10_000);
        MONSTER_REDUCTION = b.defineInRange("hostileKillReduction", 1, 1, 10_000);
        // The interval must lie between 100 and 12000 ticks, with a default of 200.
        INTERVAL = b.comment("One extra-spawn opportunity per this many ticks; negative Righteous Spirit raises the chance, capped at 100%. Survival-only, Overworld night, normal darkness and mob-spawning rules.").defineInRange("spawnIntervalTicks", 200, 100, 12_000);
        PLAYER_CAP = b.defineInRange("maximumNearbySpiritMobsPerPlayer", 6, 1, 32);
        DIMENSION_CAP = b.defineInRange("maximumLoadedSpiritMobsPerDimension", 16, 1, 64);
        NEARBY_CAP = b.defineInRange("maximumNearbyMonsters", 32, 1, 128);
        b.pop();
    }

    private KarmaConfig() {
    }
}
