// Stand-in for net.minecraftforge.common.ForgeSpawnEggItem of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.common;
import net.minecraft.world.item.Item;

public class ForgeSpawnEggItem extends Item {
}
