/*
 * Looks up the living health data accessor once by reflection when the class loads. hit then
 * lowers a target's health by writing that accessor directly, after recording the hit and
 * notifying TimeDamage, plus the SnowQueen and SwordLord hooks.
 */
package dev.brilato;

import java.lang.reflect.Field;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/** Deals damage by writing the synchronized health value directly. */
public final class ForcedHealthDamage {
    private static final EntityDataAccessor<Float> HEALTH = healthAccessor();

    @SuppressWarnings("unchecked")
    private static EntityDataAccessor<Float> healthAccessor() {
        try {
            Field field;
            // Tries the readable field name first and falls back to the second name through
            // Forge's reflection helper; the field is static, so get takes null.
            try {
                field = LivingEntity.class.getDeclaredField("DATA_HEALTH_ID");
            } catch (NoSuchFieldException ignored) {
                field = ObfuscationReflectionHelper.findField(LivingEntity.class, "f_20961_");
            }
            field.setAccessible(true);
            return (EntityDataAccessor<Float>) field.get(null);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException("Unable to access living health", exception);
        }
    }

    public static void hit(LivingEntity attacker, LivingEntity target, float amount) {
        if (target == null || target.m_9236_().f_46443_ || !target.m_6084_() || amount <= 0) {
            return;
        }
        DamageSource source = attacker.m_269291_().m_269333_(attacker);
        if (target instanceof AncientLich lich && lich.avatarActive()) {
            return;
        }
        // Health is floored at 0: a target with 5 health hit for 8 is left at 0, which later
        // triggers m_6667_.
        float remaining = Math.max(0, target.m_21223_() - amount);
        target.m_21231_().m_289194_(source, amount);
        target.m_6703_(attacker);
        target.f_19802_ = 0;
        TimeDamage.prepare(target);
        target.m_20088_().m_135381_(HEALTH, remaining);
        target.f_19864_ = true;
        if (target instanceof SnowQueen queen) {
            queen.retaliate(attacker);
        }
        if (target instanceof SwordLord lord) {
            lord.updatePhase();
        }
        // The accessor is written as 0 again after m_6667_, so health ends at 0 whatever that call
        // did to it.
        if (remaining <= 0) {
            target.m_6667_(source);
            target.m_20088_().m_135381_(HEALTH, 0F);
        }
    }

    private ForcedHealthDamage() {
    }
}
