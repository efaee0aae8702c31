// Stand-in for net.minecraft.world.level.block.state.properties.IntegerProperty of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Equality is identity here; in the game, same-named integer properties with the same range are
 * equal.
 */
public class IntegerProperty extends Property<Integer> {
    private final List<Integer> values = new ArrayList<>();
    private final int min, max;

    protected IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        if (min < 0 || max <= min) throw new IllegalArgumentException("Bad range for " + name + ": " + min + ".." + max);
        this.min = min;
        this.max = max;
        for (int i = min; i <= max; i++) values.add(i);
    }

    public static IntegerProperty m_61631_(String name, int min, int max) { return new IntegerProperty(name, min, max); }

    @Override public Collection<Integer> m_6908_() { return values; }
    @Override public String m_6940_(Integer value) { return value.toString(); }
    @Override public Optional<Integer> m_6215_(String value) {
        try {
            int parsed = Integer.parseInt(value);
            return parsed >= min && parsed <= max ? Optional.of(parsed) : Optional.empty();
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }
}
