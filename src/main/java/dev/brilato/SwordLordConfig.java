/*
 * Declares the sword master's tunables as static Forge config handles and fills all of them in one
 * define call on a spec builder. Each field stays null until define has run, so define must be
 * called while the spec is built and before any value is read. Every key sits in the lordOfSwords
 * section, in the order written here, and each defineInRange bound limits what a stored value may
 * be.
 */
package dev.brilato;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SwordLordConfig {
    /**
     * Handles are assigned only inside define; other code reads the current values through them.
     */
    public static ForgeConfigSpec.BooleanValue NATURAL_SPAWNS;
    public static ForgeConfigSpec.BooleanValue BOSS_BAR;

    public static ForgeConfigSpec.BooleanValue DIALOGUE, AEGIS_ENABLED, CROSSCUT_ENABLED;

    public static ForgeConfigSpec.DoubleValue MIN_HEALTH, MAX_HEALTH, MIN_ATTACK, MAX_ATTACK,
            FREQUENCY_BASE, FREQUENCY_STEP, FREQUENCY_MAX,
            RAGE_MAX, RAGE_CURVE, ATTACK_PARRY,
            DEFENSE_PARRY, PHASE_DEFENSE,
            ARMOR_FIRST, ARMOR_SECOND, DYNAMIC_SECOND;

    public static ForgeConfigSpec.IntValue PHASE_TRANSITION_TICKS, ARRIVAL_COOLDOWN,
            ARRIVAL_MAX_LOADED, ARRIVAL_EXPIRY;
    public static ForgeConfigSpec.DoubleValue ARRIVAL_SEPARATION,
            ATTACK_LIFESTEAL_MAX, BASE_DEFENSE_MULTIPLIER, BASE_TOUGHNESS;

    public static ForgeConfigSpec.IntValue UNION_TICKS, UNION_PHASE_ONE_TICKS, DEATH_TICKS,
            FEMALE_STROLL_DIVISOR;
    public static ForgeConfigSpec.DoubleValue AEGIS_REDUCTION, HEALTH, PHASE_HEALTH, BLOCK_CHANCE,
            HIT_CAP, DYNAMIC, REGEN, LIFESTEAL, REMOTE_RANGE, PHASE_POWER,
            BLOCK_CUTOFF, ARRIVAL_CHANCE, ARRIVAL_MIN_HEALTH;

    public static ForgeConfigSpec.DoubleValue BLOCK_SECOND, EVASION;
    public static ForgeConfigSpec.IntValue MELEE_COOLDOWN, WAVE_COOLDOWN, DOMAIN_COOLDOWN, SKY_COOLDOWN,
            SKY_CHARGE, BLINK_COOLDOWN, EXPERIENCE, ARRIVAL_DELAY_MIN, ARRIVAL_DELAY_MAX, ARRIVAL_TICKS;

    /**
     * The string keys are the names written to the config file, so renaming one means a value
     * users already saved under the old key is no longer read.
     */
    public static void define(ForgeConfigSpec.Builder b) {
        b.push("lordOfSwords");
        DIALOGUE = b.define("dialogue", true);
        // The default equals the upper bound, so by default the strongest offensive masters get
        // the full fivefold multiplier.
        ATTACK_LIFESTEAL_MAX = b
                .comment("Strongest offensive masters multiply their original lifesteal by this amount; blends back to 1 by neutral affinity.")
                .defineInRange("attackLifestealMaximumMultiplier", 5.0D, 1.0D, 5.0D);
        BASE_DEFENSE_MULTIPLIER = b.defineInRange("baseArmorMultiplier", 2.0D, 1.0D, 10.0D);
        BASE_TOUGHNESS = b.defineInRange("baseArmorToughness", 4.0D, 0.0D, 100.0D);
        // At 20 ticks per second, 360 ticks is 18 seconds; the full 25% offensive bonus raises it
        // to 450 ticks.
        UNION_TICKS = b.comment("Base union duration; offensive masters gain up to another 25%.")
                .defineInRange("swordUnionDurationTicks", 360, 180, 2400);
        // 600 ticks is 30 seconds; halving the default 360-tick union gives 180 ticks, the lowest
        // value swordUnionDurationTicks accepts.
        UNION_PHASE_ONE_TICKS = b
                .comment("Ticks a phase-one master must stay in combat before sword union may trigger early; early union lasts half as long.")
                .defineInRange("phaseOneUnionAfterTicks", 600, 100, 12000);
        // 360 ticks is 18 seconds, slightly longer than the 17.5-second requiem, which is 350
        // ticks.
        DEATH_TICKS = b.comment(
                        "Death performance length; bundled requiem starts immediately on death and lasts about 17.5 seconds.")
                .defineInRange("deathAnimationTicks", 360, 120, 2400);
        NATURAL_SPAWNS = b.comment(
                        "Enable rare delayed encounters after high-health hostiles spawn, not biome spawning.")
                .define("naturalSpawns", true);
        BOSS_BAR = b.define("bossBar", true);
        EXPERIENCE = b.defineInRange("deathExperience", 5, 0, 1000);
        AEGIS_ENABLED = b.define("aegisOfBlades", true);
        CROSSCUT_ENABLED = b.define("radiantCrosscut", true);
        // With the default, a defense type gets 0.18 + 0.12 = 0.30 extra mitigation while the
        // shield is up.
        AEGIS_REDUCTION = b
                .comment("Extra mitigation while the blade shield is active; defense types gain another 0.12.")
                .defineInRange("aegisDamageReduction", 0.18D, 0.0D, 0.6D);
        FEMALE_STROLL_DIVISOR = b
                .comment("Higher values make idle female masters wander less; combat movement is unchanged.")
                .defineInRange("femaleIdleStrollDivisor", 5, 1, 100);
        // A fraction from 0 to 1; the default 0.01 is a one percent chance.
        ARRIVAL_CHANCE = b.defineInRange("naturalArrivalChance", 0.01D, 0.0D, 1.0D);
        ARRIVAL_MIN_HEALTH = b.defineInRange("arrivalMinimumHostileHealth", 100.0D, 1.0D, 1000000.0D);
        // Both delay bounds accept 1 to 120000 ticks; the defaults give 600 to 1200 ticks, 30 to
        // 60 seconds.
        ARRIVAL_DELAY_MIN = b.defineInRange("arrivalMinimumDelayTicks", 600, 1, 120000);
        ARRIVAL_DELAY_MAX = b.defineInRange("arrivalMaximumDelayTicks", 1200, 1, 120000);
        ARRIVAL_TICKS = b.defineInRange("arrivalAnimationTicks", 100, 20, 1200);
        // 12000 ticks is ten minutes; 0 leaves no minimum gap.
        ARRIVAL_COOLDOWN = b.comment(
                        "Minimum simulation ticks between successful natural arrivals in one dimension.")
                .defineInRange("naturalArrivalCooldownTicks", 12000, 0, 720000);
        ARRIVAL_MAX_LOADED = b.comment(
                        "Suppress natural arrivals when this many living sword masters are already loaded, including eggs/commands.")
                .defineInRange("naturalArrivalMaximumLoaded", 3, 1, 100);
        ARRIVAL_SEPARATION = b.comment("No natural arrival near any existing loaded sword master.")
                .defineInRange("naturalArrivalMinimumSeparation", 256.0D, 16.0D, 4096.0D);
        // The default 2400 ticks is two minutes, twice the default maximum delay.
        ARRIVAL_EXPIRY = b.comment(
                        "Unloaded or obstructed pending encounters expire instead of building an unlimited backlog.")
                .defineInRange("naturalArrivalPendingLifetimeTicks", 2400, 1200, 120000);
        HEALTH = b.defineInRange("maxHealth", 400.0D, 1.0D, 100000.0D);
        MIN_HEALTH = b.comment(
                        "Individual health range, replacing the older individualMinimum/MaximumHealth settings. Higher health means stronger defense and weaker attacks.")
                .defineInRange("healthRangeMinimum", 200.0D, 1.0D, 100000.0D);
        MAX_HEALTH = b.defineInRange("healthRangeMaximum", 400.0D, 1.0D, 100000.0D);
        MIN_ATTACK = b.comment(
                        "Individual damage/percentage-damage multipliers. Defaults give a fivefold attack spread.")
                .defineInRange("individualMinimumAttackMultiplier", 0.5D, 0.01D, 100.0D);
        MAX_ATTACK = b.defineInRange("individualMaximumAttackMultiplier", 2.5D, 0.01D, 100.0D);
        RAGE_MAX = b
                .comment("Extra attack multiplier grows exponentially as the master's current health percentage falls.")
                .defineInRange("lowHealthMaximumAttackMultiplier", 3.0D, 1.0D, 100.0D);
        RAGE_CURVE = b.defineInRange("lowHealthAttackCurve", 3.0D, 0.01D, 10.0D);
        // The upper bound equals the default, so 0.60 is the highest attack-type chance, and phase
        // one then uses 0.75 × 0.60 = 0.45.
        ATTACK_PARRY = b.comment(
                        "Attack types parry more often. Raw incoming hits at unblockableDamage or higher still cannot be blocked; phase-one chance is 75% of this value.")
                .defineInRange("attackTypeParryChance", 0.60D, 0.0D, 0.60D);
        // Shares the 0.60 ceiling, with a default a quarter of the attack-type default.
        DEFENSE_PARRY = b.defineInRange("defenseTypeParryChance", 0.15D, 0.0D, 0.60D);
        PHASE_HEALTH = b.defineInRange("secondPhaseBelowHealth", 200.0D, 1.0D, 100000.0D);
        BLOCK_CHANCE = b.defineInRange("meleeBlockChance", 0.25D, 0.0D, 1.0D);
        BLOCK_CUTOFF = b
                .comment("Parry chance decreases linearly to zero at this incoming damage, before armor/capping.")
                .defineInRange("unblockableDamage", 30.0D, 0.01D, 100000.0D);
        // Phase two's armor default of 15 is half again the phase-one default of 10.
        ARMOR_FIRST = b.defineInRange("phaseOneArmor", 10.0D, 0.0D, 1000.0D);
        ARMOR_SECOND = b.defineInRange("phaseTwoArmor", 15.0D, 0.0D, 1000.0D);
        DYNAMIC_SECOND = b.defineInRange("phaseTwoDynamicReduction", 0.65D, 0.0D, 0.95D);
        BLOCK_SECOND = b.defineInRange("phaseTwoMeleeBlockChance", 0.70D, 0.0D, 1.0D);
        EVASION = b.defineInRange("phaseTwoDamageBlinkChance", 0.55D, 0.0D, 1.0D);
        HIT_CAP = b.defineInRange("damageCap", 12.0D, 0.01D, 10000.0D);
        // The 20-tick span matches the one SwordLordDamageWindow.record counts over.
        FREQUENCY_BASE = b.comment(
                        "Additional damage reduction based on actual damaging hits in the previous 20 ticks. Defensive types gain stronger scaling.")
                .defineInRange("frequencyBaseReduction", 0.15D, 0.0D, 0.98D);
        FREQUENCY_STEP = b.defineInRange("frequencyReductionPerExtraHit", 0.09D, 0.0D, 0.98D);
        FREQUENCY_MAX = b.defineInRange("frequencyMaximumReduction", 0.78D, 0.0D, 0.98D);
        DYNAMIC = b.comment("Extra damage reduction increases with missing health.")
                .defineInRange("dynamicReduction", 0.40D, 0.0D, 0.95D);
        REGEN = b.defineInRange("healthRegeneratedPerSecond", 2.0D, 0.0D, 1000.0D);
        LIFESTEAL = b.defineInRange("lifestealFraction", 0.15D, 0.0D, 1.0D);
        REMOTE_RANGE = b.defineInRange("remoteDamageImmunityBeyond", 20.0D, 1.0D, 512.0D);
        PHASE_POWER = b.comment(
                        "Phase II attack multiplier on top of individual power and the low-health curve; replaces secondPhasePower.")
                .defineInRange("phaseTwoAttackBonus", 1.15D, 1.01D, 3.0D);
        PHASE_DEFENSE = b.comment(
                        "Phase II armor and missing-health mitigation derive from phase I using this multiplier.")
                .defineInRange("phaseTwoDefenseBonus", 1.15D, 1.01D, 3.0D);
        // 60 ticks is three seconds; allowed lengths run from 1 to 10 seconds.
        PHASE_TRANSITION_TICKS = b.comment(
                        "Invulnerable phase transition animation; the boss cannot attack during it.")
                .defineInRange("phaseTransitionTicks", 60, 20, 200);
        // All cooldowns are in ticks: the melee default of 16 is 0.8 seconds and the sky default
        // of 400 is 20 seconds.
        MELEE_COOLDOWN = b.defineInRange("meleeCooldownTicks", 16, 1, 12000);
        WAVE_COOLDOWN = b.defineInRange("waveCooldownTicks", 22, 1, 12000);
        DOMAIN_COOLDOWN = b.defineInRange("domainCooldownTicks", 260, 1, 12000);
        SKY_COOLDOWN = b.defineInRange("skyCooldownTicks", 400, 1, 12000);
        // The 40-tick default charge is two seconds, with a ceiling of 200 ticks.
        SKY_CHARGE = b.defineInRange("skyChargeTicks", 40, 1, 200);
        // Its floor is 10 ticks, while the other cooldowns go down to 1.
        BLINK_COOLDOWN = b.defineInRange("phaseTwoBlinkTicks", 20, 10, 12000);
        // Closes the section opened by push; without it, keys added later to the same builder
        // would be nested inside lordOfSwords.
        b.pop();
    }

    /**
     * Only static members are used, so the constructor is private to block instances.
     */
    private SwordLordConfig() {
    }
}
