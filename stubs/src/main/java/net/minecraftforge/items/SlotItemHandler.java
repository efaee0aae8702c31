// Stand-in for net.minecraftforge.items.SlotItemHandler of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.items;
import net.minecraft.world.inventory.Slot;

public class SlotItemHandler extends Slot {
}
