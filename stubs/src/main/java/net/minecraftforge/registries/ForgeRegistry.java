// Stand-in for net.minecraftforge.registries.ForgeRegistry of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A view over one of BuiltInRegistries' vanilla registries, plus the aliases left by MissingMappingsEvent remaps. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Registry<V> registry;
    private final Map<ResourceLocation, ResourceLocation> aliases = new ConcurrentHashMap<>();

    public ForgeRegistry(Registry<V> registry) { this.registry = registry; }

    @Override
    @SuppressWarnings("unchecked")
    public ResourceKey<Registry<V>> getRegistryKey() { return (ResourceKey<Registry<V>>) registry.m_123023_(); }

    private ResourceLocation resolve(ResourceLocation key) {
        ResourceLocation to = aliases.get(key);
        return to != null && !registry.m_7804_(key) ? to : key;
    }

    void addAlias(ResourceLocation from, ResourceLocation to) {
        if (!from.equals(to)) aliases.put(from, to);
    }

    @Override
    public boolean containsKey(ResourceLocation key) { return registry.m_7804_(resolve(key)); }

    @Override
    public V getValue(ResourceLocation key) { return key == null ? null : registry.m_7745_(resolve(key)); }

    @Override
    public ResourceLocation getKey(V value) { return registry.m_7981_(value); }

    @Override
    public Collection<V> getValues() {
        // Forge returns a live unmodifiable view of the registry's values, but this stub copies
        // them at call time, so an earlier result does not show entries added later.
        Collection<V> values = new ArrayList<>();
        registry.forEach(values::add);
        return Collections.unmodifiableCollection(values);
    }

    @Override
    public Iterator<V> iterator() { return getValues().iterator(); }
}
