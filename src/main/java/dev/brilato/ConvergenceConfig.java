/*
 * Declares the swordConvergence config section and publishes each value through a static field,
 * which stays null until define runs on a builder.
 */
package dev.brilato;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ConvergenceConfig {
    public static ForgeConfigSpec.BooleanValue ENABLED;
    public static ForgeConfigSpec.IntValue CHARGE;
    public static ForgeConfigSpec.IntValue DURATION;
    public static ForgeConfigSpec.DoubleValue RADIUS;
    public static ForgeConfigSpec.DoubleValue AREA;
    public static ForgeConfigSpec.DoubleValue RATE;
    public static ForgeConfigSpec.DoubleValue SPEED;

    /**
     * Must run before any field is read; calling it again replaces every field with values from
     * the new builder.
     */
    public static void define(ForgeConfigSpec.Builder builder) {
        // push and pop must stay paired, or later definitions would nest under swordConvergence.
        builder.push("swordConvergence");
        ENABLED = builder.define("enabled", true);
        CHARGE = builder.comment("Charge ticks before homing swords launch.")
                .defineInRange("chargeTicks", 200, 1, 1200);
        DURATION = builder.comment("Base firing ticks, extended by Sharpness up to an additional 66.7% at V.")
                .defineInRange("baseFiringTicks", 200, 20, 2400);
        RADIUS = builder.comment("Base radius of the rear sword frustum; gains 5 blocks per Sharpness level.")
                .defineInRange("baseRadius", 32.0, 6.0, 128.0);
        AREA = builder.comment("Target area around the locked creature; gains 5 blocks per Sharpness level.")
                .defineInRange("targetAreaRadius", 16.0, 1.0, 128.0);
        SPEED = builder.comment("Base flying sword speed in blocks per tick; each Sharpness level adds 10%.")
                .defineInRange("swordSpeed", 6.5, 0.5, 30.0);
        RATE = builder.comment("Base swords per second, increased by 20% per Sharpness level.")
                .defineInRange("swordsPerSecond", 60.0, 1.0, 200.0);
        builder.pop();
    }

    private ConvergenceConfig() {}
}
