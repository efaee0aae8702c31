// Stand-in for net.minecraft.world.level.material.Fluids of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Fluids {
    public static final Fluid f_76191_ = register("empty", new Fluid() { @Override protected boolean m_6212_() { return true; } });
    public static final FlowingFluid f_76193_ = register("water", new FlowingFluid() { });

    private static <T extends Fluid> T register(String id, T fluid) {
        return Registry.m_122965_(BuiltInRegistries.f_257020_, new ResourceLocation("minecraft", id), fluid);
    }
}
