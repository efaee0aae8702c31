// Stand-in for net.minecraft.core.Registry of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core;

import com.mojang.serialization.Lifecycle;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    /** key: the key of this registry. */
    ResourceKey<? extends Registry<T>> m_123023_();

    /** getKey: the id of a registered value, null when not registered. */
    ResourceLocation m_7981_(T value);

    /** getResourceKey */
    Optional<ResourceKey<T>> m_7854_(T value);

    /** get(ResourceLocation) */
    T m_7745_(ResourceLocation id);

    /** keySet */
    Set<ResourceLocation> m_6566_();

    /** containsKey(ResourceLocation) */
    boolean m_7804_(ResourceLocation id);

    /** containsKey(ResourceKey) */
    boolean m_142003_(ResourceKey<T> key);

    /** getHolder(ResourceKey) */
    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);

    /** getHolderOrThrow */
    default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + m_123023_() + ": " + key));
    }

    /** wrapAsHolder: the registry's holder of a registered value, a direct holder otherwise. */
    Holder<T> m_263177_(T value);

    /** asLookup */
    HolderLookup.RegistryLookup<T> m_255303_();

    /** register(registry, String, value) */
    static <T> T m_122961_(Registry<? super T> registry, String id, T value) {
        return m_122965_(registry, new ResourceLocation(id), value);
    }

    /** register(registry, ResourceLocation, value) */
    static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        return m_194579_(registry, ResourceKey.m_135785_(registry.m_123023_(), id), value);
    }

    /** register(registry, ResourceKey, value) */
    static <V, T extends V> T m_194579_(Registry<V> registry, ResourceKey<V> key, T value) {
        ((WritableRegistry<V>) registry).m_255290_(key, value, Lifecycle.stable());
        return value;
    }
}
