/*
 * Gives each spell family a config multiplier from 0 to 10, default 1, named after its key plus
 * "Power" in the magicPower section; SWORD uses the key "metal". define must run before multiplier
 * or damage is called, because only define sets the field. damage returns the base times the
 * multiplier, so 6 at 1.5 gives 9.
 */
package dev.brilato;

import net.minecraftforge.common.ForgeConfigSpec;

/** Configurable damage multipliers for each spell family. */
enum MagicPower {
    WIND("wind"),
    THUNDER("thunder"),
    FIRE("fire"),
    SWORD("metal"),
    ICE("ice"),
    VOID("void");

    private final String key;
    private ForgeConfigSpec.DoubleValue multiplier;

    MagicPower(String key) {
        this.key = key;
    }

    static void define(ForgeConfigSpec.Builder builder) {
        builder.comment("Damage multipliers for spell families. 1.0 preserves their original strength.")
                .push("magicPower");
        for (MagicPower power : values()) {
            power.multiplier = builder.defineInRange(power.key + "Power", 1.0D, 0.0D, 10.0D);
        }
        builder.pop();
    }

    double multiplier() {
        return multiplier.get();
    }

    float damage(float base) {
        return (float) (base * multiplier());
    }
}
