// Stand-in for net.minecraft.world.entity.projectile.AbstractArrow of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.projectile;

public abstract class AbstractArrow extends Projectile {
    public enum Pickup { }
}
