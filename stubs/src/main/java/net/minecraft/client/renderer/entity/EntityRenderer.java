// Stand-in for net.minecraft.client.renderer.entity.EntityRenderer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.entity;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
}
