// Stand-in for net.minecraft.core.MappedRegistry of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core;

import com.mojang.serialization.Lifecycle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Values by id, key and registration index, each with its Holder.Reference. Tag membership: the entries the host adds
 * from data (addToTag) plus the stand-in's built-in vanilla entries of that tag (TagKey#defaultEntries); an entry is an
 * id ("minecraft:oak_log") or another tag ("#minecraft:logs").
 */
public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<TagKey<T>, List<String>> tagEntries = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Lifecycle lifecycle) {
        this.key = key;
    }

    @Override public synchronized Holder.Reference<T> m_255290_(ResourceKey<T> id, T value, Lifecycle lifecycle) {
        if (value == null) throw new IllegalArgumentException("Adding null value to registry " + key + ": " + id);
        Holder.Reference<T> existing = byLocation.get(id.m_135782_());
        if (existing != null && existing.m_203633_()) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry");
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        Holder.Reference<T> holder = existing != null ? existing : new Holder.Reference<>(this, id, value);
        holder.bind(value);
        byLocation.put(id.m_135782_(), holder);
        byValue.put(value, holder);
        byId.add(holder);
        return holder;
    }

    @Override public ResourceKey<? extends Registry<T>> m_123023_() { return key; }

    @Override public ResourceLocation m_7981_(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.m_205785_().m_135782_();
    }

    @Override public Optional<ResourceKey<T>> m_7854_(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::m_205785_);
    }

    @Override public T m_7745_(ResourceLocation id) { return registered(id); }

    /** The value registered under the id, null when none (no default). */
    protected T registered(ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byLocation.get(id);
        return holder == null || !holder.m_203633_() ? null : holder.m_203334_();
    }

    @Override public Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(byLocation.keySet()); }

    @Override public boolean m_7804_(ResourceLocation id) { return registered(id) != null; }

    @Override public boolean m_142003_(ResourceKey<T> id) { return registered(id.m_135782_()) != null; }

    @Override public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> id) {
        return Optional.ofNullable(byLocation.get(id.m_135782_())).filter(Holder::m_203633_);
    }

    @Override public Holder<T> m_263177_(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.m_205709_(value);
    }

    @Override public HolderLookup.RegistryLookup<T> m_255303_() {
        MappedRegistry<T> self = this;
        return new HolderLookup.RegistryLookup<>() {
            @Override public Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> id) { return self.m_203636_(id); }
        };
    }

    @Override public Iterator<T> iterator() {
        return byId.stream().map(Holder.Reference::m_203334_).collect(Collectors.toList()).iterator();
    }

    /** Stand-in: adds one entry of a data tag file ("ns:path" or "#ns:tag") to a tag of this registry; the host loads tag files. */
    public synchronized void addToTag(TagKey<T> tag, String entry) {
        tagEntries.computeIfAbsent(tag, k -> new ArrayList<>()).add(entry);
    }

    /** Stand-in: whether the id is a member of the tag (data entries plus built-in vanilla entries, nested tags followed). */
    public boolean isInTag(TagKey<T> tag, ResourceLocation id) { return isInTag(tag, id, new HashSet<>()); }

    private synchronized boolean isInTag(TagKey<T> tag, ResourceLocation id, Set<ResourceLocation> seen) {
        if (!seen.add(tag.f_203868_())) return false;
        for (String entry : entries(tag)) {
            String plain = entry.endsWith("?") ? entry.substring(0, entry.length() - 1) : entry;
            if (plain.startsWith("#")) {
                if (isInTag(TagKey.m_203882_(key, new ResourceLocation(plain.substring(1))), id, seen)) return true;
            } else if (new ResourceLocation(plain).equals(id)) return true;
        }
        return false;
    }

    private List<String> entries(TagKey<T> tag) {
        List<String> all = new ArrayList<>(TagKey.defaultEntries(tag));
        all.addAll(tagEntries.getOrDefault(tag, List.of()));
        return all;
    }


    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
