/*
 * Spell helpers for NPC casters. blocked and intercept defer to DefenseArray unless the caster is
 * a cardinal Hierophant. source builds the player damage variant for players and the mob variant
 * otherwise. valid filters candidate targets. The hurt methods apply damage by family.
 */
package dev.brilato;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Spell helpers shared with NPC casters. Spells from a cardinal Hierophant are not stopped by the Defense Array.
 */
public final class NpcSpellSupport {
    public static boolean blocked(LivingEntity target, DamageSource source, float amount) {
        if (source.m_7639_() instanceof Hierophant caster && caster.cardinal()) return false;
        return DefenseArray.blocks(target, source, amount);
    }

    /**
     * The caster is looked up by UUID in the level. If it cannot be found, the call goes to
     * DefenseArray.
     */
    public static boolean intercept(ServerLevel level, Vec3 start, Vec3 end, float amount, java.util.UUID source) {
        if (level.m_8791_(source) instanceof Hierophant caster && caster.cardinal()) return false;
        return DefenseArray.intercept(level, start, end, amount);
    }

    public static DamageSource source(LivingEntity caster) {
        return caster instanceof Player player ? caster.m_269291_().m_269075_(player) : caster.m_269291_().m_269333_(caster);
    }
    /**
     * Rejects the caster itself and any entity failing either of the first two checks.
     */
    public static boolean valid(Entity entity, java.util.UUID casterId) {
        if (entity.m_20148_().equals(casterId) || entity.m_213877_() || entity.m_5833_()) return false;
        // A Hierophant caster never targets other Hierophants or players for whom m_7500_ is true.
        if (entity.m_9236_() instanceof ServerLevel server && server.m_8791_(casterId) instanceof Hierophant &&
                (entity instanceof Hierophant || entity instanceof Player player && player.m_7500_())) return false;
        // Non-living entities pass. Living ones pass only while alive.
        return !(entity instanceof LivingEntity living) || living.m_6084_();
    }
    /** Hierophant spells resolve through the caster; other damage goes through ArtifactExperience scaled by the family's multiplier. */
    static boolean hurtWind(LivingEntity target, DamageSource source, float amount) { return hurt(target, source, amount, MagicPower.WIND); }
    static boolean hurtThunder(LivingEntity target, DamageSource source, float amount) { return hurt(target, source, amount, MagicPower.THUNDER); }
    static boolean hurtFire(LivingEntity target, DamageSource source, float amount) { return hurt(target, source, amount, MagicPower.FIRE); }

    private static boolean hurt(LivingEntity target, DamageSource source, float amount, MagicPower power) {
        if (source.m_7639_() instanceof Hierophant caster) {
            // A dead Hierophant deals no further spell damage.
            if (!caster.m_6084_()) return false;
            // Success is judged by lost health, so a hit that takes no health returns false. The
            // amount reaches spellHit unscaled, with the family passed along.
            float before = target.m_21223_();
            caster.spellHit(target, amount, power);
            return target.m_21223_() < before;
        }
        // Other casters get the scaled amount; 4 fire damage with a fire multiplier of 2 reaches
        // ArtifactExperience as 8.
        return ArtifactExperience.hurt(target, source, power.damage(amount));
    }
}
