// Stand-in for net.minecraft.core.HolderLookup of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> extends HolderGetter<T> {
    interface RegistryLookup<T> extends HolderLookup<T> {}

    interface Provider {
        /** lookup */
        <T> Optional<RegistryLookup<T>> m_254861_(ResourceKey<? extends Registry<? extends T>> key);

        /** lookupOrThrow */
        default <T> RegistryLookup<T> m_255025_(ResourceKey<? extends Registry<? extends T>> key) {
            return this.<T>m_254861_(key).orElseThrow(() -> new IllegalStateException("Registry " + key.m_135782_() + " not found"));
        }
    }
}
