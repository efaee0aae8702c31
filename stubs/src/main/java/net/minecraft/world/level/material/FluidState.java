// Stand-in for net.minecraft.world.level.material.FluidState of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

/** The fluid in a block: its type and amount (8 = a source). */
public final class FluidState {
    private final Fluid fluid;
    private final int amount;

    public FluidState(Fluid fluid, int amount) { this.fluid = fluid; this.amount = amount; }

    public boolean m_76178_() { return fluid.m_6212_(); }
    public boolean m_76170_() { return !m_76178_() && amount == 8; }
    public boolean m_205070_(TagKey<Fluid> tag) { return fluid.m_205067_(tag); }

    @Override public String toString() { return fluid + "(" + amount + ")"; }
}
