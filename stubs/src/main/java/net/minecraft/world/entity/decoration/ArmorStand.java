// Stand-in for net.minecraft.world.entity.decoration.ArmorStand of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.decoration;
import net.minecraft.world.entity.LivingEntity;

public class ArmorStand extends LivingEntity {
}
