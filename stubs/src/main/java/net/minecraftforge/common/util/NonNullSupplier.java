// Stand-in for net.minecraftforge.common.util.NonNullSupplier of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullSupplier<T> {
    T get();
}
