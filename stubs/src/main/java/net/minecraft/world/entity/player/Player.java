// Stand-in for net.minecraft.world.entity.player.Player of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.player;
import net.minecraft.world.entity.LivingEntity;

public abstract class Player extends LivingEntity {
}
