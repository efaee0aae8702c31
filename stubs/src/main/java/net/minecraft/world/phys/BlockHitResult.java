// Stand-in for net.minecraft.world.phys.BlockHitResult of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
}
