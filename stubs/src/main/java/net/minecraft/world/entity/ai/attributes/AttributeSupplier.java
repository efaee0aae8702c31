// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeSupplier of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class AttributeSupplier {
    private final Map<Attribute, AttributeInstance> instances;

    public AttributeSupplier(Map<Attribute, AttributeInstance> instances) { this.instances = Map.copyOf(instances); }

    private AttributeInstance get(Attribute attribute) {
        AttributeInstance instance = instances.get(attribute);
        // Unlike the game, whose message here names the attribute's registry id, this stub names
        // its description id, such as attribute.name.generic.max_health.
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_());
        return instance;
    }

    public double m_22245_(Attribute attribute) { return get(attribute).m_22135_(); }

    /** createInstance: a fresh instance with this supplier's base value, or null when the attribute is absent. */
    public AttributeInstance m_22250_(Consumer<AttributeInstance> onDirty, Attribute attribute) {
        AttributeInstance template = instances.get(attribute);
        if (template == null) return null;
        AttributeInstance instance = new AttributeInstance(attribute, onDirty);
        instance.m_22102_(template);
        return instance;
    }

    public static Builder m_22244_() { return new Builder(); }

    public static class Builder {
        private final Map<Attribute, AttributeInstance> builder = new HashMap<>();
        private boolean instanceFrozen;

        public Builder() {}

        private AttributeInstance create(Attribute attribute) {
            AttributeInstance instance = new AttributeInstance(attribute, changed -> {
                // The game's message for a frozen default instance also names the registry id,
                // while this stub gives the description id.
                if (instanceFrozen) throw new UnsupportedOperationException("Tried to change value for default attribute instance: " + attribute.m_22087_());
            });
            builder.put(attribute, instance);
            return instance;
        }

        public Builder m_22266_(Attribute attribute) {
            create(attribute);
            return this;
        }

        public Builder m_22268_(Attribute attribute, double value) {
            create(attribute).m_22100_(value);
            return this;
        }

        public AttributeSupplier m_22265_() {
            instanceFrozen = true;
            return new AttributeSupplier(builder);
        }
    }
}
