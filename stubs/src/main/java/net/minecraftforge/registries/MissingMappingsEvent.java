// Stand-in for net.minecraftforge.registries.MissingMappingsEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/** Posted (FORGE bus) with the saved ids of one registry that no longer exist; a remap makes the old id an alias of the target. */
public class MissingMappingsEvent extends Event {
    public enum Action { DEFAULT, IGNORE, WARN, FAIL, REMAP }

    private final ResourceKey<? extends Registry<?>> key;
    private final List<Mapping<?>> mappings;

    public MissingMappingsEvent(ResourceKey<? extends Registry<?>> key, IForgeRegistry<?> registry, Collection<Mapping<?>> missed) {
        this.key = key;
        this.mappings = List.copyOf(missed);
    }

    public <T> List<Mapping<T>> getMappings(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        List<Mapping<T>> out = new ArrayList<>();
        for (Mapping<T> m : getAllMappings(registryKey)) if (m.key.m_135827_().equals(namespace)) out.add(m);
        return out;
    }

    @SuppressWarnings("unchecked")
    public <T> List<Mapping<T>> getAllMappings(ResourceKey<? extends Registry<T>> registryKey) {
        List<Mapping<T>> out = new ArrayList<>();
        if (registryKey.equals(key)) for (Mapping<?> m : mappings) out.add((Mapping<T>) m);
        return out;
    }

    public static class Mapping<T> {
        private final IForgeRegistry<T> registry;
        private final ResourceLocation key;
        private Action action = Action.DEFAULT;
        private T target;

        /**
         * The id argument is ignored in this stub, unlike Forge, where a mapping keeps the missing
         * entry's numeric id.
         */
        public Mapping(IForgeRegistry<T> registry, ResourceLocation key, int id) {
            this.registry = registry;
            this.key = key;
        }

        public ResourceLocation getKey() { return key; }

        public void remap(T target) {
            if (target == null) throw new IllegalArgumentException("Cannot remap " + key + " to null");
            ResourceLocation to = registry.getKey(target);
            if (to == null) throw new IllegalArgumentException("Cannot remap " + key + " to an unregistered value");
            action = Action.REMAP;
            this.target = target;
            if (registry instanceof ForgeRegistry<T> view) view.addAlias(key, to);
        }

        /**
         * Only remap changes the action in this stub, unlike Forge's Mapping, which also has
         * ignore, warn and fail.
         */
        public Action getAction() { return action; }

        /** The remap target (null unless remapped). */
        public T getTarget() { return target; }
    }
}
