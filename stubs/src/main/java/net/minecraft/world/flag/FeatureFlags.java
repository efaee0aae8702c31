// Stand-in for net.minecraft.world.flag.FeatureFlags of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.flag;

public class FeatureFlags {
    public static final FeatureFlagSet f_244332_ = FeatureFlagSet.VANILLA_SET;
}
