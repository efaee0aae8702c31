// Stand-in for net.minecraft.client.renderer.entity.layers.EyesLayer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.entity.layers;
import net.minecraft.world.entity.Entity;

public abstract class EyesLayer<T extends Entity, M> extends RenderLayer<T, M> {
}
