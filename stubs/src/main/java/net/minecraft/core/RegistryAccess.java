// Stand-in for net.minecraft.core.RegistryAccess of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core;

import com.mojang.serialization.Lifecycle;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * The registries a server sees: the built-in ones (BuiltInRegistries) and the data-driven ones (damage types, biomes,
 * structures). In the stand-in every RegistryAccess shares one set of data-driven registries, which the host and the
 * vanilla bootstraps fill (Registry.register / MappedRegistry#addToTag).
 */
public interface RegistryAccess extends HolderLookup.Provider {
    /** registry */
    <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key);

    /** registryOrThrow */
    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>m_6632_(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    @Override default <T> Optional<HolderLookup.RegistryLookup<T>> m_254861_(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>m_6632_(key).map(Registry::m_255303_);
    }

    interface Frozen extends RegistryAccess {}

    class ImmutableRegistryAccess implements Frozen {
        private static final Map<ResourceLocation, Registry<?>> SHARED = new LinkedHashMap<>();
        static {
            SHARED.put(Registries.f_268580_.m_135782_(), new MappedRegistry<>(Registries.f_268580_, Lifecycle.stable()));
            SHARED.put(Registries.f_256952_.m_135782_(), new MappedRegistry<>(Registries.f_256952_, Lifecycle.stable()));
            SHARED.put(Registries.f_256944_.m_135782_(), new MappedRegistry<>(Registries.f_256944_, Lifecycle.stable()));
        }
        private final Map<ResourceLocation, Registry<?>> registries = new LinkedHashMap<>();

        /** Registries of its own first, then the built-in ones, then the shared data-driven ones. */
        public ImmutableRegistryAccess(List<? extends Registry<?>> registries) {
            for (Registry<?> registry : registries) this.registries.put(registry.m_123023_().m_135782_(), registry);
        }

        @SuppressWarnings("unchecked")
        @Override public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<?> found = registries.get(key.m_135782_());
            if (found == null) found = BuiltInRegistries.f_257047_.m_7745_(key.m_135782_());
            if (found == null) found = SHARED.get(key.m_135782_());
            return Optional.ofNullable((Registry<E>) found);
        }
    }
}
