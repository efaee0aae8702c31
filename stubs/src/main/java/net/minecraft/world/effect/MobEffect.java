// Stand-in for net.minecraft.world.effect.MobEffect of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();
    private final MobEffectCategory category;
    private final int color;
    private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** applyEffectTick: what an active effect does on the ticks isDurationEffectTick picks. */
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Only regeneration and wither act here; the game's MobEffect also handles poison, hunger,
        // saturation and instant health and damage in this method.
        if (this == MobEffects.f_19605_) {
            if (entity.m_21223_() < entity.m_21233_()) entity.m_5634_(1.0F);
        } else if (this == MobEffects.f_19615_) {
            entity.m_6469_(entity.m_269291_().m_269251_(), 1.0F);
        }
    }

    /** isDurationEffectTick */
    public boolean m_6584_(int duration, int amplifier) {
        if (this == MobEffects.f_19605_) {
            int interval = 50 >> amplifier;
            return interval <= 0 || duration % interval == 0;
        }
        if (this == MobEffects.f_19615_) {
            int interval = 40 >> amplifier;
            return interval <= 0 || duration % interval == 0;
        }
        // Any other effect never ticks here, where the game also ticks poison every 25 >>
        // amplifier ticks and hunger on every tick.
        return false;
    }

    public int m_19484_() { return color; }

    public String m_19481_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(this);
            descriptionId = id == null ? "effect.unregistered_sadface" : "effect." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), "effect", amount, operation));
        return this;
    }

    /** addAttributeModifiers: applies this effect's modifiers, scaled by the level, to the entity's attributes. */
    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = attributes.m_22146_(entry.getKey());
            if (instance == null) continue;
            AttributeModifier template = entry.getValue();
            instance.m_22130_(template);
            instance.m_22118_(new AttributeModifier(template.m_22209_(), m_19481_() + " " + amplifier,
                    template.m_22218_() * (amplifier + 1), template.m_22217_()));
        }
    }

    /** removeAttributeModifiers */
    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = attributes.m_22146_(entry.getKey());
            if (instance != null) instance.m_22130_(entry.getValue());
        }
    }
}
