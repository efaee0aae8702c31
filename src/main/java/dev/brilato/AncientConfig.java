/*
 * Declares the ancient zombie settings as static Forge config handles and registers them, with
 * defaults and bounds, into a builder the caller supplies, all under one section. The handles are
 * null until define runs, so define must be called before the built spec is registered and before
 * any value is read.
 */
package dev.brilato;

import net.minecraftforge.common.ForgeConfigSpec;

public final class AncientConfig {
    /**
     * Each handle is assigned once by define; reading one earlier dereferences null.
     */
    public static ForgeConfigSpec.BooleanValue NATURAL, SUMMON;
    public static ForgeConfigSpec.DoubleValue SCROLL_CHANCE;
    public static ForgeConfigSpec.DoubleValue HEALTH, DAMAGE, SPEED, ARMOR;
    public static ForgeConfigSpec.DoubleValue MIN_CHANCE, MAX_CHANCE, SUMMON_CHANCE;
    public static ForgeConfigSpec.DoubleValue ORB_DAMAGE, ORB_RANGE, ORB_SPEED, ORB_RADIUS;
    public static ForgeConfigSpec.IntValue FULL_LEVEL, MAX_SCROLLS, SUMMON_DELAY, GUARD_CAP, ORB_INTERVAL;

    private AncientConfig() {}

    /**
     * Every key below lands under the ancientZombie section because it sits between push and pop,
     * so maxHealth is addressed as ancientZombie.maxHealth.
     */
    public static void define(ForgeConfigSpec.Builder spec) {
        spec.push("ancientZombie");
        NATURAL = spec.comment("Enable natural night spawns in Overworld biomes except Mushroom Fields; uses the normal monster cap.")
                .define("naturalSpawns", true);
        // Each defineInRange call gives key, default, minimum and maximum; maxHealth defaults to
        // 80.0 and is bounded to 1.0 through 100000.0.
        HEALTH = spec.defineInRange("maxHealth", 80.0, 1.0, 100_000.0);
        DAMAGE = spec.defineInRange("attackDamage", 6.0, 0.0, 10_000.0);
        SPEED = spec.defineInRange("movementSpeed", 0.32, 0.01, 2.0);
        ARMOR = spec.defineInRange("armor", 6.0, 0.0, 1_000.0);
        ORB_RADIUS = spec.comment("Orb impact splash radius, with fixed orbDamage and no block destruction; allied ancient zombies and guards are immune.")
                .defineInRange("orbBlastRadius", 3.0, 0.5, 16.0);
        // Each of the two chance bounds is limited to 0.0 through 1.0 on its own; the defaults are
        // 0.05 at level zero and 1.0 at the full level.
        MIN_CHANCE = spec.comment("Admission chance after the normal weighted monster selection, at XP level zero.")
                .defineInRange("minimumSpawnChance", 0.05, 0.0, 1.0);
        MAX_CHANCE = spec.comment("At fullSpawnLevel, allow the normal selection as often as ordinary zombies/skeletons; this does not bypass monster caps.")
                .defineInRange("maximumSpawnChance", 1.0, 0.0, 1.0);
        // The minimum of 1 keeps fullSpawnLevel from ever being zero.
        FULL_LEVEL = spec.comment("Use the nearest non-spectator player's level within 128 blocks; linear progression.")
                .defineInRange("fullSpawnLevel", 100, 1, 10_000);
        SCROLL_CHANCE = spec.comment("Chance that an Ancient Zombie drops Ancient Scrolls at all.")
                .defineInRange("scrollDropChance", 0.10, 0.0, 1.0);
        MAX_SCROLLS = spec.comment("Maximum Ancient Scroll count when the drop roll succeeds, unaffected by Looting.")
                .defineInRange("maximumScrollDrops", 3, 1, 64);
        ORB_DAMAGE = spec.defineInRange("orbDamage", 6.0, 0.0, 10_000.0);
        ORB_RANGE = spec.defineInRange("orbRange", 24.0, 5.0, 128.0);
        ORB_SPEED = spec.comment("Gravity-free orb speed in blocks per tick.").defineInRange("orbSpeed", 1.8, 0.1, 10.0);
        // At the lowest setting shots are 10 ticks apart; the default of 16 ticks is under one
        // second at 20 ticks per second.
        ORB_INTERVAL = spec.comment("Ticks between ranged shots; targets within 5 blocks use melee instead.")
                .defineInRange("orbIntervalTicks", 16, 10, 200);
        SUMMON = spec.comment("Allow armored reinforcements against any living combat target; guards hold four ground-based cardinal slots and replenish whenever at most one remains.")
                .define("reinforcementsEnabled", true);
        SUMMON_CHANCE = spec.comment("Initial ability chance per Ancient Zombie, saved across reloads. Successful summoners repeatedly replenish their own four guards.")
                .defineInRange("reinforcementChance", 0.75, 0.0, 1.0);
        SUMMON_DELAY = spec.comment("Ticks spent targeting a living enemy before the one-time reinforcement roll.")
                .defineInRange("reinforcementDelayTicks", 40, 1, 12_000);
        GUARD_CAP = spec.comment("Optional total guard cap near the target (96 blocks); zero disables the shared cap. Each summoner always tracks at most four guards. Guards despawn normally and do not drop their issued equipment.")
                .defineInRange("maximumNearbyGuards", 0, 0, 256);
        // pop closes the ancientZombie section; without it, keys defined later on the same builder
        // would nest inside that section.
        spec.pop();
    }
}
