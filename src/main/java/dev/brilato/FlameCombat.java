/*
 * On each attack event, passes fireSeconds to the target's m_20254_ when the source's m_7639_ and
 * m_7640_ are the same ServerPlayer whose m_21205_ stack is the flame blade.
 */
package dev.brilato;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = BrilaTo.MOD_ID)
public final class FlameCombat {
    @SubscribeEvent
    public static void ignite(LivingAttackEvent event) {
        // Zero or negative amounts, and sources that ArtifactExperience marks as skill sources,
        // never trigger it.
        if (event.getAmount() <= 0 || ArtifactExperience.isSkillSource(event.getSource())) {
            return;
        }
        if (event.getSource().m_7639_() instanceof ServerPlayer player
            && event.getSource().m_7640_() == player
            && player.m_21205_().m_150930_(BrilaTo.BLADE.get())) {
            event.getEntity().m_20254_(FlameBladeItem.fireSeconds(player.m_21205_()));
        }
    }

    private FlameCombat() {
    }
}
