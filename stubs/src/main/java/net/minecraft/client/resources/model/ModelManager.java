// Stand-in for net.minecraft.client.resources.model.ModelManager of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.resources.model;

/** Baked block and item models; the stand-in's items are flat quads, so it holds nothing. */
public class ModelManager {
}
