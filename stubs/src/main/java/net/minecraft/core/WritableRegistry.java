// Stand-in for net.minecraft.core.WritableRegistry of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core;

import com.mojang.serialization.Lifecycle;
import net.minecraft.resources.ResourceKey;

public interface WritableRegistry<T> extends Registry<T> {
    /** register */
    Holder.Reference<T> m_255290_(ResourceKey<T> key, T value, Lifecycle lifecycle);
}
