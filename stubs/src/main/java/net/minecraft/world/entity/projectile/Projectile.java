// Stand-in for net.minecraft.world.entity.projectile.Projectile of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.projectile;
import net.minecraft.world.entity.Entity;

public abstract class Projectile extends Entity {
}
