/*
 * Turns a fraction into damage based on a share of max health. SwordPercentageMath picks the share
 * between the configured min and max, MagicPower.SWORD.damage scales it, and the sharpness
 * overload also multiplies by EnchantmentSpellMath.percentMultiplier. The take methods apply the
 * amount through WardManager.forceLoss.
 */
package dev.brilato;

import net.minecraft.world.entity.LivingEntity;

public final class SwordPercentage {
    public static float amount(net.minecraft.world.entity.LivingEntity entity, double fraction){
        return MagicPower.SWORD.damage(SwordPercentageMath.amount(entity.m_21233_(),
                ArtifactConfig.SWORD_PERCENT_MIN.get(),ArtifactConfig.SWORD_PERCENT_MAX.get(),fraction));
    }

    public static float amount(net.minecraft.world.entity.LivingEntity entity, double fraction,
                               int sharpness){
        return (float)(amount(entity,fraction)*EnchantmentSpellMath.percentMultiplier(sharpness));
    }

    public static void take(net.minecraft.world.entity.LivingEntity entity, double fraction){
        WardManager.forceLoss(entity,amount(entity,fraction));
    }

    public static void take(net.minecraft.world.entity.LivingEntity entity, double fraction,
                            int sharpness){
        WardManager.forceLoss(entity,amount(entity,fraction,sharpness));
    }

    private SwordPercentage(){}
}
