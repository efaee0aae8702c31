// Stand-in for net.minecraft.tags.TagKey of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.tags;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A tag id within a registry (f_203867_ registry, f_203868_ location). Membership lives in the registry
 * (MappedRegistry#isInTag). The stand-in also keeps here, per vanilla tag the mod queries, a small built-in list of the
 * vanilla members (see the *Tags classes); the host's data tags add to it.
 */
public record TagKey<T>(ResourceKey<? extends Registry<T>> f_203867_, ResourceLocation f_203868_) {
    private static final Map<TagKey<?>, TagKey<?>> VALUES = new ConcurrentHashMap<>();
    private static final Map<TagKey<?>, List<String>> DEFAULTS = new ConcurrentHashMap<>();

    /** create (interned) */
    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        TagKey<T> key = new TagKey<>(registry, location);
        return (TagKey<T>) VALUES.computeIfAbsent(key, k -> k);
    }

    /** Stand-in: declares the built-in vanilla entries of this tag (ids or "#tag"); returns this tag. */
    public TagKey<T> defaults(String... entries) {
        DEFAULTS.computeIfAbsent(this, k -> new ArrayList<>()).addAll(List.of(entries));
        return this;
    }

    /** Stand-in: the built-in entries of a tag (empty when none). */
    public static List<String> defaultEntries(TagKey<?> tag) { return DEFAULTS.getOrDefault(tag, List.of()); }

    @Override public String toString() { return "TagKey[" + f_203867_.m_135782_() + " / " + f_203868_ + "]"; }
}
