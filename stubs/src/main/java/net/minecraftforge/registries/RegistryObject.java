// Stand-in for net.minecraftforge.registries.RegistryObject of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A reference to a registry entry by id; filled once the entry is registered (get() throws until then). */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registryKey;
    private T value;

    private RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceKey<? extends Registry<T>> registryKey, String modid) {
        return new RegistryObject<>(name, registryKey);
    }

    @Override
    public T get() {
        if (value == null) updateReference();
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + name);
    }

    /** Looks the id up in its registry (BuiltInRegistries' store). */
    @SuppressWarnings("unchecked")
    public void updateReference() {
        Registry<?> registry = BuiltInRegistries.f_257047_.m_7745_(registryKey.m_135782_());
        if (registry != null) value = (T) registry.m_7745_(name);
    }

    public void updateReference(RegisterEvent event) {
        if (event.getRegistryKey().equals(registryKey)) updateReference();
    }

    public ResourceLocation getId() { return name; }

    @Override
    public String toString() { return "RegistryObject[" + name + "]"; }
}
