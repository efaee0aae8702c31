// Stand-in for net.minecraft.world.level.block.state.StateHolder of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block.state;

import com.google.common.collect.ImmutableMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.world.level.block.state.properties.Property;

/** An immutable combination of property values of one owner; setValue looks up the sibling state with that value. */
public abstract class StateHolder<O, S> {
    protected final O f_61112_;
    private final ImmutableMap<Property<?>, Comparable<?>> values;
    private Map<Map<Property<?>, Comparable<?>>, S> siblings;

    protected StateHolder(O owner, ImmutableMap<Property<?>, Comparable<?>> values) {
        this.f_61112_ = owner;
        this.values = values;
    }

    public <T extends Comparable<T>> S m_61122_(Property<T> property) {
        List<T> all = new ArrayList<>(property.m_6908_());
        int next = (all.indexOf(m_61143_(property)) + 1) % all.size();
        return m_61124_(property, all.get(next));
    }

    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + f_61112_);
        return property.m_61709_().cast(value);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) {
        Comparable<?> current = values.get(property);
        if (current == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + f_61112_);
        if (current.equals(value)) return (S) this;
        if (!property.m_6908_().contains(value))
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + f_61112_ + ", it is not an allowed value");
        Map<Property<?>, Comparable<?>> wanted = new HashMap<>(values);
        wanted.put(property, value);
        return siblings.get(wanted);
    }

    /**
     * Stores the given map as it is and may be called again to replace it, unlike the game's
     * populateNeighbours, which throws IllegalStateException on a second call; setValue then looks
     * the wanted state up in this map on each change.
     */
    public void m_61133_(Map<Map<Property<?>, Comparable<?>>, S> states) { this.siblings = states; }

    public ImmutableMap<Property<?>, Comparable<?>> m_61148_() { return values; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override public String toString() {
        String props = values.entrySet().stream()
                .map(e -> e.getKey().m_61708_() + "=" + ((Property) e.getKey()).m_6940_((Comparable) e.getValue()))
                .collect(Collectors.joining(","));
        return f_61112_ + (props.isEmpty() ? "" : "[" + props + "]");
    }
}
