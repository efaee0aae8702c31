/*
 * Registers a silverRain config section with three values on the given builder. define must run
 * before the static fields are read, since they stay null until then.
 */
package dev.brilato;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SilverRainConfig {
    public static ForgeConfigSpec.DoubleValue DAMAGE;
    public static ForgeConfigSpec.DoubleValue REGEN_CHANCE;
    public static ForgeConfigSpec.IntValue REGEN_TICKS;

    public static void define(ForgeConfigSpec.Builder b) {
        b.push("silverRain");
        DAMAGE = b.comment("Sword Qi I effect health loss per second for hostile mobs exposed to a Sword Master's death rain. Zero disables damage; no percentage bonus or kill ownership.")
                .defineInRange("hostileDamagePerSecond", 2.0, 0.0, 1000.0);
        REGEN_CHANCE = b.comment("Per-second chance of Regeneration I for exposed players and friendly mobs.")
                .defineInRange("regenerationChancePerSecond", 0.08, 0.0, 1.0);
        // Defaults to 60 ticks, allowed range 20 to 12000, with no comment text.
        REGEN_TICKS = b.defineInRange("regenerationDurationTicks", 60, 20, 12000);
        b.pop();
    }

    private SilverRainConfig() {}
}
