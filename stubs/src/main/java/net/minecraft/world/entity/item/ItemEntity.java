// Stand-in for net.minecraft.world.entity.item.ItemEntity of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.item;
import net.minecraft.world.entity.Entity;

public class ItemEntity extends Entity {
}
