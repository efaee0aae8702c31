// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeInstance of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<AttributeModifier> permanent = new HashSet<>();
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.m_22082_();
    }

    public void m_22100_(double value) {
        if (value == baseValue) return;
        baseValue = value;
        onDirty.accept(this);
    }

    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }

    private void add(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        onDirty.accept(this);
    }

    public void m_22125_(AttributeModifier modifier) { add(modifier); }

    public void m_22118_(AttributeModifier modifier) {
        add(modifier);
        permanent.add(modifier);
    }

    public void m_22130_(AttributeModifier modifier) {
        // onDirty fires only when a modifier was present, where the game marks the instance dirty
        // on every removal.
        if (modifiers.remove(modifier.m_22209_()) != null) onDirty.accept(this);
        permanent.remove(modifier);
    }

    public void m_22120_(UUID id) {
        AttributeModifier modifier = m_22111_(id);
        if (modifier != null) m_22130_(modifier);
    }

    /**
     * Recomputes on every call, where the game caches the value until a change marks it dirty.
     */
    public double m_22135_() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.ADDITION) base += m.m_22218_();
        double value = base;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * m.m_22218_();
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0D + m.m_22218_();
        return attribute.m_6740_(value);
    }

    /** replaceFrom: takes the other's base value and modifiers. */
    public void m_22102_(AttributeInstance other) {
        baseValue = other.baseValue;
        modifiers.clear();
        modifiers.putAll(other.modifiers);
        permanent.clear();
        permanent.addAll(other.permanent);
        onDirty.accept(this);
    }
}
