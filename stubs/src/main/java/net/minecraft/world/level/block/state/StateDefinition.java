// Stand-in for net.minecraft.world.level.block.state.StateDefinition of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block.state;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import javax.annotation.Nullable;
import net.minecraft.world.level.block.state.properties.Property;

/** Every state of one owner: the product of its properties' values, properties ordered by name. */
public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final O owner;
    private final ImmutableSortedMap<String, Property<?>> propertiesByName;
    private final ImmutableList<S> states;

    /**
     * defaultState is never used here, whereas in Minecraft it supplies the default state that the
     * states' codec decodes to.
     */
    protected StateDefinition(Function<O, S> defaultState, O owner, StateDefinition.Factory<O, S> factory, Map<String, Property<?>> properties) {
        this.owner = owner;
        this.propertiesByName = ImmutableSortedMap.copyOf(properties);
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> property : propertiesByName.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos)
                for (Comparable<?> value : property.m_6908_()) {
                    Map<Property<?>, Comparable<?>> extended = new LinkedHashMap<>(combo);
                    extended.put(property, value);
                    next.add(extended);
                }
            combos = next;
        }
        Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();
        ImmutableList.Builder<S> all = ImmutableList.builder();
        for (Map<Property<?>, Comparable<?>> combo : combos) {
            S state = factory.m_61099_(owner, ImmutableMap.copyOf(combo));
            byValues.put(new HashMap<>(combo), state);
            all.add(state);
        }
        this.states = all.build();
        for (S state : states) state.m_61133_(byValues);
    }

    public S m_61090_() { return states.get(0); }
    @Nullable public Property<?> m_61081_(String name) { return propertiesByName.get(name); }

    @Override public String toString() { return "StateDefinition{block=" + owner + ", properties=" + propertiesByName.keySet() + "}"; }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new HashMap<>();

        public Builder(O owner) { this.owner = owner; }

        public StateDefinition.Builder<O, S> m_61104_(Property<?>... added) {
            for (Property<?> property : added) {
                // Only duplicate names are rejected here, whereas Minecraft also rejects a
                // property or value name made of anything other than lower-case letters, digits
                // and underscores, and a property with fewer than two values.
                if (properties.containsKey(property.m_61708_())) throw new IllegalArgumentException("Duplicate property " + property.m_61708_() + " on " + owner);
                properties.put(property.m_61708_(), property);
            }
            return this;
        }

        public StateDefinition<O, S> m_61101_(Function<O, S> defaultState, StateDefinition.Factory<O, S> factory) {
            return new StateDefinition<>(defaultState, owner, factory, properties);
        }
    }

    public interface Factory<O, S> {
        S m_61099_(O owner, ImmutableMap<Property<?>, Comparable<?>> values);
    }
}
