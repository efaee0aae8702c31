// Stand-in for net.minecraft.commands.CommandBuildContext of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/** The registries command arguments may look things up in. */
public interface CommandBuildContext {
    /** holderLookup */
    <T> HolderLookup<T> m_227133_(ResourceKey<? extends Registry<T>> key);

    /** simple: over the given registries. */
    static CommandBuildContext m_255702_(HolderLookup.Provider provider) {
        return new CommandBuildContext() {
            @Override public <T> HolderLookup<T> m_227133_(ResourceKey<? extends Registry<T>> key) { return provider.m_255025_(key); }
        };
    }
}
