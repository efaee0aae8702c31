/*
 * Defines the two altar day limits in a timeMagic section. The maximum accepts values down to 2
 * even if they are not above the first-reward days; TimeMath then uses first days plus one
 * instead.
 */
package dev.brilato;

import net.minecraftforge.common.ForgeConfigSpec;

public final class TimeConfig {
    public static ForgeConfigSpec.IntValue FIRST_DAYS,MAX_DAYS;
    public static void define(ForgeConfigSpec.Builder b){b.push("timeMagic");FIRST_DAYS=b.comment("Minimum uninterrupted Minecraft days needed for a 10-second talisman, awarded only on leaving.").defineInRange("altarFirstRewardDays",1,1,100);MAX_DAYS=b.comment("Full days until the offering automatically awards a 60-second talisman and restarts; must exceed first reward days.").defineInRange("altarMaximumRewardDays",3,2,100);b.pop();}
    private TimeConfig(){}
}
