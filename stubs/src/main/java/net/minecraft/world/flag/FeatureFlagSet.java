// Stand-in for net.minecraft.world.flag.FeatureFlagSet of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.flag;

/** The stand-in has no experimental features: every set is the vanilla one. */
public final class FeatureFlagSet {
    static final FeatureFlagSet VANILLA_SET = new FeatureFlagSet();

    private FeatureFlagSet() { }

    public static FeatureFlagSet m_246902_() { return VANILLA_SET; }
}
