// Stand-in for net.minecraft.world.level.material.Fluid of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

public abstract class Fluid {
    private final FluidState defaultState;

    protected Fluid() { this.defaultState = new FluidState(this, m_6212_() ? 0 : 8); }

    public final FluidState m_76145_() { return defaultState; }

    protected boolean m_6212_() { return false; }

    public boolean m_205067_(TagKey<Fluid> tag) { return BuiltInRegistries.f_257020_.m_263177_(this).m_203656_(tag); }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.f_257020_.m_7981_(this)); }
}
