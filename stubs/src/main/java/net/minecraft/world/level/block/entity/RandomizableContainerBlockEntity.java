// Stand-in for net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block.entity;
import net.minecraft.world.Container;

public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
}
