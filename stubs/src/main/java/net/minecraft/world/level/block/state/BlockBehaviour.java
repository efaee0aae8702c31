// Stand-in for net.minecraft.world.level.block.state.BlockBehaviour of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    public static class Properties { }
}
