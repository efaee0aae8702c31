// Stand-in for net.minecraft.server.packs.resources.IoSupplier of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server.packs.resources;

import java.io.IOException;

@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
