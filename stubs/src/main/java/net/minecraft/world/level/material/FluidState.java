// Stand-in for net.minecraft.world.level.material.FluidState of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** The fluid in a block: its type and amount (8 = a source). */
public final class FluidState {
    private final Fluid fluid;
    private final int amount;

    public FluidState(Fluid fluid, int amount) { this.fluid = fluid; this.amount = amount; }

    public Fluid m_76152_() { return fluid; }
    public int m_76186_() { return amount; }
    public boolean m_76178_() { return fluid.m_6212_(); }
    public boolean m_76170_() { return !m_76178_() && amount == 8; }
    public boolean m_192917_(Fluid other) { return fluid == other; }
    public boolean m_205070_(TagKey<Fluid> tag) { return fluid.m_205067_(tag); }

    public BlockState m_76188_() {
        if (m_76178_()) return Blocks.f_50016_.m_49966_();
        ResourceLocation id = BuiltInRegistries.f_257020_.m_7981_(fluid);
        return id != null && id.m_135815_().equals("water") ? Blocks.f_49990_.m_49966_() : Blocks.f_50016_.m_49966_();
    }

    @Override public String toString() { return fluid + "(" + amount + ")"; }
}
