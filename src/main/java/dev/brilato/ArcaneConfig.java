/*
 * Declares the mod's arcane config entries and builds them into a Forge spec in one pass. define
 * assigns every static field from the builder in a fixed order: a revision number, the lightning
 * drop chance, the sword lord section, then the annulment, guardian charm, flame homing and repair
 * sections, each wrapped in push and pop. Other classes read the values through get(), and lerp
 * forwards interpolation to GuardianMath.
 */
package dev.brilato;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ArcaneConfig {
    /**
     * Each field stays null until define has run, so calling get() on one earlier throws
     * NullPointerException; the fields are not final because define assigns them after class
     * loading.
     */
    public static ForgeConfigSpec.IntValue ANNUL_COST;
    public static ForgeConfigSpec.IntValue WARD_COST;
    public static ForgeConfigSpec.IntValue SHIELD_TICKS;
    public static ForgeConfigSpec.IntValue THORNS_EXTRA;
    public static ForgeConfigSpec.IntValue PROTECTION_MAX;
    public static ForgeConfigSpec.IntValue THORNS_MAX;
    public static ForgeConfigSpec.IntValue REGEN_BASE;
    public static ForgeConfigSpec.IntValue REGEN_MAX;
    public static ForgeConfigSpec.IntValue SHOCK_TICKS;
    public static ForgeConfigSpec.IntValue SHOCK_LAYERS;
    public static ForgeConfigSpec.IntValue CANCEL_FADE;
    public static ForgeConfigSpec.IntValue ANNUL_COOLDOWN;
    public static ForgeConfigSpec.IntValue WARD_COOLDOWN;
    public static ForgeConfigSpec.IntValue CHARGE;
    /**
     * Health cost at level zero; AnnulmentManager multiplies it by the level cost factor when
     * LEVEL_HEALTH is on, and by 1.0 otherwise.
     */
    public static ForgeConfigSpec.DoubleValue ANNUL_HEALTH;
    public static ForgeConfigSpec.DoubleValue ARMOR_BASE;
    public static ForgeConfigSpec.DoubleValue ARMOR_MAX;
    public static ForgeConfigSpec.DoubleValue CAP_BASE;
    public static ForgeConfigSpec.DoubleValue CAP_MAX;
    public static ForgeConfigSpec.DoubleValue DYNAMIC_BASE;
    public static ForgeConfigSpec.DoubleValue DYNAMIC_MAX;
    public static ForgeConfigSpec.DoubleValue REFLECT_BASE;
    public static ForgeConfigSpec.DoubleValue REFLECT_MAX;
    public static ForgeConfigSpec.DoubleValue WARD_WEAR;
    public static ForgeConfigSpec.DoubleValue SHOCK_RADIUS;
    public static ForgeConfigSpec.DoubleValue REPAIR_FRACTION;
    public static ForgeConfigSpec.DoubleValue TRACK_BASE;
    public static ForgeConfigSpec.DoubleValue TRACK_PER_LEVEL;
    public static ForgeConfigSpec.BooleanValue ANNUL_ENABLED;
    public static ForgeConfigSpec.BooleanValue WARD_ENABLED;
    public static ForgeConfigSpec.DoubleValue SHARD_CHANCE;
    public static ForgeConfigSpec.IntValue REVISION;
    public static ForgeConfigSpec.DoubleValue SWORD_SPEED;
    public static ForgeConfigSpec.DoubleValue BOUNCE_CHANCE;
    public static ForgeConfigSpec.DoubleValue TURN_BASE;
    public static ForgeConfigSpec.DoubleValue TURN_PER_LEVEL;
    public static ForgeConfigSpec.DoubleValue SWORD_WIDTH;

    /**
     * Push and pop calls decide each key's path, so configRevision sits at the top level, and each
     * section's pop must come before the next push or later keys would nest inside the earlier
     * section.
     */
    public static void define(ForgeConfigSpec.Builder builder) {
        REVISION = builder.comment("Internal default migration revision. Leave unchanged.")
                .defineInRange("configRevision", 1, 1, 100000);
        builder.push("lightningDrops");
        // Probability from 0 to 1; the default 0.02 means 2 in 100.
        SHARD_CHANCE = builder.defineInRange("rodShardChance", 0.02D, 0.0D, 1.0D);
        builder.pop();
        // Called at the top level between two sections, so whatever SwordLordConfig pushes sits
        // beside these sections rather than inside lightningDrops.
        SwordLordConfig.define(builder);

        builder.push("annulment");
        ANNUL_ENABLED = builder.define("enabled", true);
        // Read by AnnulmentManager.cast: useDurability is the cost it checks and then spends, and
        // cooldownTicks has a floor of 1 tick.
        ANNUL_COST = builder.defineInRange("useDurability", 10, 0, 100_000);
        ANNUL_HEALTH = builder.defineInRange("levelZeroHealth", 10.0D, 0.0D, 10_000.0D);
        ANNUL_COOLDOWN = builder.defineInRange("cooldownTicks", 40, 1, 12_000);
        CANCEL_FADE = builder.defineInRange("cancelFadeTicks", 10, 1, 100);
        // shockwaveTicks and shockwaveRadius travel to clients in the shockwave packet, with the
        // radius narrowed to float; cancelFadeTicks travels in the fade packet.
        SHOCK_TICKS = builder.defineInRange("shockwaveTicks", 60, 1, 1200);
        SHOCK_LAYERS = builder.defineInRange("shockwaveLayers", 6, 1, 20);
        SHOCK_RADIUS = builder.defineInRange("shockwaveRadius", 192.0D, 1.0D, 1024.0D);
        builder.pop();

        builder.push("guardianCharm");
        WARD_ENABLED = builder.define("enabled", true);
        WARD_COST = builder.defineInRange("shieldDurability", 10, 0, 100_000);
        WARD_WEAR = builder.defineInRange("durabilityPerDamage", 1.0D, 0.0D, 1000.0D);
        // Base/max pairs: the defaults rise for armor (15 to 25), dynamic reduction (0.25 to
        // 0.45), regeneration (1 to 6) and reflection (1 to 3), but fall for the hit cap (6 to 1).
        // Both dynamic-reduction values stop at 0.99.
        ARMOR_BASE = builder.defineInRange("baseArmor", 15.0D, 0.0D, 1000.0D);
        ARMOR_MAX = builder.defineInRange("maxArmor", 25.0D, 0.0D, 1000.0D);
        // The hit cap's lower bound of 0.01 keeps both ends of that pair above zero.
        CAP_BASE = builder.defineInRange("baseHitCap", 6.0D, 0.01D, 10_000.0D);
        CAP_MAX = builder.defineInRange("maxHitCap", 1.0D, 0.01D, 10_000.0D);
        DYNAMIC_BASE = builder.comment("Maximum extra reduction at missing health; interpolated with Protection.")
                .defineInRange("baseDynamicReduction", 0.25D, 0.0D, 0.99D);
        DYNAMIC_MAX = builder.defineInRange("maxDynamicReduction", 0.45D, 0.0D, 0.99D);
        REGEN_BASE = builder.defineInRange("baseRegeneration", 1, 1, 20);
        REGEN_MAX = builder.defineInRange("maxRegeneration", 6, 1, 20);
        PROTECTION_MAX = builder.defineInRange("protectionMaxLevel", 4, 1, 100);
        THORNS_MAX = builder.defineInRange("thornsMaxLevel", 3, 1, 100);
        SHIELD_TICKS = builder.defineInRange("shieldTicks", 200, 1, 12_000);
        THORNS_EXTRA = builder.defineInRange("maxThornsExtraTicks", 100, 0, 12_000);
        REFLECT_BASE = builder.defineInRange("baseReflection", 1.0D, 0.0D, 100.0D);
        REFLECT_MAX = builder.defineInRange("maxReflection", 3.0D, 0.0D, 100.0D);
        WARD_COOLDOWN = builder.defineInRange("shieldCooldownTicks", 20, 1, 12_000);
        builder.pop();

        builder.push("flameHoming");
        // The aim radius and the turn angle each pair a base value with a per-level increment; the
        // increments may be 0, while the bases have positive floors.
        TRACK_BASE = builder.defineInRange("aimLineRadius", 20.0D, 1.0D, 512.0D);
        TRACK_PER_LEVEL = builder.defineInRange("aimLineRadiusPerFireAspect", 10.0D, 0.0D, 100.0D);
        CHARGE = builder.defineInRange("chargeTicks", 20, 1, 1200);
        SWORD_SPEED = builder.defineInRange("swordSpeed", 6.0D, 0.1D, 30.0D);
        // Probability from 0 to 1, so the default 0.5 gives even odds.
        BOUNCE_CHANCE = builder.defineInRange("blockReflectionChance", 0.5D, 0.0D, 1.0D);
        TURN_BASE = builder.defineInRange("baseTurnDegrees", 4.0D, 0.1D, 180.0D);
        TURN_PER_LEVEL = builder.defineInRange("turnDegreesPerFireAspect", 1.0D, 0.0D, 30.0D);
        SWORD_WIDTH = builder.defineInRange("swordWidthScale", 1.0D, 0.1D, 10.0D);
        builder.pop();

        builder.push("repairs");
        // The floor of 0.001 keeps the per-ingredient fraction above zero, and the ceiling of 1.0
        // means one ingredient can restore at most full durability.
        REPAIR_FRACTION = builder.comment("Maximum durability fraction repaired by each specified ingredient.")
                .defineInRange("perIngredient", 0.25D, 0.001D, 1.0D);
        builder.pop();
    }

    /**
     * Passes first, last and ratio straight to GuardianMath.lerp in the same order.
     */
    public static double lerp(double first, double last, double ratio) {
        return GuardianMath.lerp(first, last, ratio);
    }

    private ArcaneConfig() {
    }
}
