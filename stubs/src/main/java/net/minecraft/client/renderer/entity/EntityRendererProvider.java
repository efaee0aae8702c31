// Stand-in for net.minecraft.client.renderer.entity.EntityRendererProvider of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.entity;
import net.minecraft.world.entity.Entity;

public interface EntityRendererProvider<T extends Entity> {
    interface Context { }
}
