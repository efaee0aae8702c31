/*
 * Adjusts damage at lowest priority. Damage to a lord passes through its reduce(), and a lord that
 * hurts another entity heals by LIFESTEAL times the damage dealt.
 */
package dev.brilato;

import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato")
public final class SwordLordCombat {
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void damage(LivingDamageEvent event) {
        if (event.getEntity() instanceof SwordLord lord) event.setAmount(lord.reduce(event.getAmount()));
        if (event.getSource().m_7639_() instanceof SwordLord source
                && event.getEntity() != source && event.getAmount() > 0) {
            // Healing uses the smaller of the victim's current health and the amount, so 4 health
            // against 10 damage counts only 4.
            double dealt = Math.min(event.getEntity().m_21223_(), event.getAmount());
            source.m_5634_((float) (dealt * (double) SwordLordConfig.LIFESTEAL.get()));
        }
    }

    private SwordLordCombat() {
    }
}
