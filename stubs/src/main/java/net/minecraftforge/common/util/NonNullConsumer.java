// Stand-in for net.minecraftforge.common.util.NonNullConsumer of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullConsumer<T> {
    void accept(T t);
}
