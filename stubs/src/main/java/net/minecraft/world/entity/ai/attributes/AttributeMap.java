// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeMap of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }

    public AttributeInstance m_22146_(Attribute attribute) {
        // Changes to the instance are reported nowhere; Minecraft's map records them for syncing.
        return attributes.computeIfAbsent(attribute, a -> supplier.m_22250_(changed -> {}, a));
    }

    public double m_22181_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance != null ? instance.m_22135_() : supplier.m_22245_(attribute);
    }
}
