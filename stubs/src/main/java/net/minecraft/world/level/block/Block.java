// Stand-in for net.minecraft.world.level.block.Block of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Block extends BlockBehaviour {
}
