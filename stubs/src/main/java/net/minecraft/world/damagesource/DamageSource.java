// Stand-in for net.minecraft.world.damagesource.DamageSource of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) { this(type, directEntity, causingEntity, null); }
    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }
    public DamageSource(Holder<DamageType> type) { this(type, null, null, null); }

    public Entity m_7640_() { return directEntity; }
    public Entity m_7639_() { return causingEntity; }

    public Vec3 m_7270_() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.m_20182_() : null;
    }

    public boolean m_269533_(TagKey<DamageType> tag) { return type.m_203656_(tag); }
    public boolean m_276093_(ResourceKey<DamageType> key) { return type.m_203565_(key); }

    public DamageType m_269415_() { return type.m_203334_(); }

    public String m_19385_() { return m_269415_().messageId(); }

    public Component m_6157_(LivingEntity victim) {
        String key = "death.attack." + m_19385_();
        if (causingEntity == null && directEntity == null) {
            LivingEntity killer = victim.m_21232_();
            return killer != null ? Component.m_237110_(key + ".player", victim.m_5446_(), killer.m_5446_())
                    : Component.m_237110_(key, victim.m_5446_());
        }
        // The game picks the ".item" key, naming the item, when a living causing entity holds a
        // custom-named main-hand item; this stub always uses the plain key.
        Component name = causingEntity == null ? directEntity.m_5446_() : causingEntity.m_5446_();
        return Component.m_237110_(key, victim.m_5446_(), name);
    }

    /**
     * The game prints the type's message id here, not the holder.
     */
    @Override public String toString() { return "DamageSource (" + type + ")"; }
}
