// Stand-in for net.minecraft.core.DefaultedRegistry of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core;

/** A registry with a default entry (air, pig ...): unknown ids give the default value, unknown values the default id. */
public interface DefaultedRegistry<T> extends Registry<T> {
}
