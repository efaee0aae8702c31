// Stand-in for net.minecraft.world.level.block.RenderShape of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL
}
