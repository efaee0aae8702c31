// Stand-in for net.minecraft.core.Holder of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    /** value */
    T m_203334_();

    /** isBound */
    boolean m_203633_();

    /** is(ResourceKey) */
    boolean m_203565_(ResourceKey<T> key);

    /** is(TagKey) */
    boolean m_203656_(TagKey<T> tag);

    /** direct: a holder of a value outside any registry. */
    static <T> Holder<T> m_205709_(T value) { return new Direct<>(value); }

    final class Direct<T> implements Holder<T> {
        private final T value;

        public Direct(T value) { this.value = value; }

        @Override public T m_203334_() { return value; }
        @Override public boolean m_203633_() { return true; }
        @Override public boolean m_203565_(ResourceKey<T> key) { return false; }
        @Override public boolean m_203656_(TagKey<T> tag) { return false; }
        @Override public String toString() { return "Direct{" + value + "}"; }
    }

    /** A holder owned by a registry: its key is fixed, its value is bound when registered, its tags are the registry's. */
    class Reference<T> implements Holder<T> {
        private final MappedRegistry<T> owner;
        private final ResourceKey<T> key;
        private T value;

        Reference(MappedRegistry<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        void bind(T value) { this.value = value; }

        /** key */
        public ResourceKey<T> m_205785_() { return key; }

        @Override public T m_203334_() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry " + owner);
            return value;
        }

        @Override public boolean m_203633_() { return value != null; }
        @Override public boolean m_203565_(ResourceKey<T> other) { return key == other; }
        @Override public boolean m_203656_(TagKey<T> tag) { return owner.isInTag(tag, key.m_135782_()); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
