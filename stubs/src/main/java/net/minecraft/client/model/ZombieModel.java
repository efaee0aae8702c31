// Stand-in for net.minecraft.client.model.ZombieModel of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.model;
import net.minecraft.world.entity.monster.Zombie;

public class ZombieModel<T extends Zombie> extends HumanoidModel<T> {
}
