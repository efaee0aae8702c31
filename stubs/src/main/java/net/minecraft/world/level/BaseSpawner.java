// Stand-in for net.minecraft.world.level.BaseSpawner of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level;

/** A monster spawner's logic; the stand-in has no spawner blocks, so only the type exists (events pass null). */
public abstract class BaseSpawner {
}
