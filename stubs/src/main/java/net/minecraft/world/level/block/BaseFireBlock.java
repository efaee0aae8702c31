// Stand-in for net.minecraft.world.level.block.BaseFireBlock of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block;

public abstract class BaseFireBlock extends Block {
}
