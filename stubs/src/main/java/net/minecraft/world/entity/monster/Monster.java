// Stand-in for net.minecraft.world.entity.monster.Monster of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.monster;
import net.minecraft.world.entity.PathfinderMob;

public abstract class Monster extends PathfinderMob implements Enemy {
}
