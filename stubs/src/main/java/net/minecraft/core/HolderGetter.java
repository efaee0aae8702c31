// Stand-in for net.minecraft.core.HolderGetter of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface HolderGetter<T> {
    /** get */
    Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> key);
}
