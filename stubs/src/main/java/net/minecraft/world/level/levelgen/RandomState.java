// Stand-in for net.minecraft.world.level.levelgen.RandomState of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.levelgen;

// The seeded noise state of a level's generator; the stand-in's flat generator uses no noise, so it holds nothing.
public final class RandomState {
    public RandomState() {
    }
}
