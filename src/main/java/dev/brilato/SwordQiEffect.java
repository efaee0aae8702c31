/*
 * Harmful effect that deals damage once every 20 ticks, timed against the overworld's game time
 * kept in the entity's persistent data. A pulse deals either flat rain damage, or a base amount
 * plus a share of max health that a timed boost can raise. When an owning SwordLord is found, it
 * scales the hit and heals by the health actually lost.
 */
package dev.brilato;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public final class SwordQiEffect extends MobEffect {
    public SwordQiEffect(){super(MobEffectCategory.HARMFUL,0xCADFFF);}

    /**
     * Returning true runs the tick hook every tick; the stored next-pulse time does the
     * throttling.
     */
    public boolean m_6584_(int duration,int amplifier){return true;}

    public void m_6742_(LivingEntity entity,int amplifier){
        if(!(entity.m_9236_() instanceof ServerLevel level)||!entity.m_6084_())return;
        // Amplifier 0 gives 2, and amplifier 4 or above reaches the cap of 6.
        float base=Math.min(6,amplifier+2);
        CompoundTag data=entity.getPersistentData();
        long now=level.m_7654_().m_129783_().m_46467_();
        // An absent key reads as 0, so the first pulse fires at once.
        long due=data.m_128454_("stmSwordQiNextPulse");
        if(now<due)return;data.m_128356_("stmSwordQiNextPulse",now+20L);
        if(data.m_128471_("stmRainQiOnly")){
            WardManager.forceLoss(entity,MagicPower.SWORD.damage(SilverRainConfig.DAMAGE.get().floatValue()),
                    entity.m_269291_().m_269425_());
            return;
        }
        if(data.m_128454_("stmSwordQiBoostUntil")>=now)base=Math.max(base,data.m_128457_("stmSwordQiBoost"));
        // Amplifier 2 gives 50%; an active boost of 10 or more lifts it to 100%, and a smaller one
        // lifts it to at least 60%.
        double percent=Math.max(0.0D,Math.min(1.0D,amplifier/4.0D));
        if(data.m_128454_("stmSwordQiBoostUntil")>=now){
            percent=Math.max(percent,data.m_128457_("stmSwordQiBoost")>=10?1.0D:.6D);
        }
        float clean=MagicPower.SWORD.damage(base)+
                SwordPercentage.amount(entity,percent,data.m_128451_("stmSwordQiSharpness"));
        ArtifactExperience.qiPulse(entity);
        if(data.m_128403_("stmSwordQiNpcOwner")&&
                level.m_8791_(data.m_128342_("stmSwordQiNpcOwner")) instanceof SwordLord lord){
            // While the lord is transitioning or cannot hit this entity, the pulse does no damage.
            if(lord.transitioning()||!lord.canSpellHit(entity))return;
            // Health is read before and after the hit so the lord heals only by the loss that
            // forceLoss actually caused.
            float scaled=(float)(clean*lord.power());float before=entity.m_21223_();
            WardManager.forceLoss(entity,scaled,lord.m_269291_().m_269333_(lord));
            lord.m_5634_((float)(Math.max(0.0F,before-entity.m_21223_())*lord.lifestealFraction()));
        }else WardManager.forceLoss(entity,clean);
    }
}
