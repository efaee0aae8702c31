// Stand-in for net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.levelgen.structure.placement;

public class RandomSpreadStructurePlacement {
}
