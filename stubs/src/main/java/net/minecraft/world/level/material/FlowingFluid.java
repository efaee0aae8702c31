// Stand-in for net.minecraft.world.level.material.FlowingFluid of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.material;

/** A fluid that can flow (here: only ever its still source state). */
public abstract class FlowingFluid extends Fluid {
}
