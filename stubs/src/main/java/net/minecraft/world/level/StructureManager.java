// Stand-in for net.minecraft.world.level.StructureManager of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level;

// Handed to structure pieces while they place blocks; the stand-in's pieces ask it nothing (starts live in the chunks).
public class StructureManager {
    public StructureManager() {
    }
}
