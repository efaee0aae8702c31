// Stand-in for net.minecraft.core.DefaultedMappedRegistry of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core;

import com.mojang.serialization.Lifecycle;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key, Lifecycle lifecycle) {
        super(key, lifecycle);
        this.defaultKey = new ResourceLocation(defaultKey);
    }

    @Override public T m_7745_(ResourceLocation id) {
        T value = registered(id);
        return value != null ? value : registered(defaultKey);
    }

    @Override public ResourceLocation m_7981_(T value) {
        ResourceLocation id = super.m_7981_(value);
        return id != null ? id : defaultKey;
    }
}
