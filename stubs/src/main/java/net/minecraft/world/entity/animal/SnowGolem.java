// Stand-in for net.minecraft.world.entity.animal.SnowGolem of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.animal;
import net.minecraft.world.entity.PathfinderMob;

public class SnowGolem extends PathfinderMob {
}
