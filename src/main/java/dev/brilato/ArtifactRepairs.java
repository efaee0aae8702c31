/*
 * Lets an anvil repair each listed artifact with its single paired material, setting the result
 * itself. Each material consumed restores a configured fraction of maximum durability, and the
 * cost is one level per material plus one more when the item is renamed.
 */
package dev.brilato;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato")
public final class ArtifactRepairs {
    private static boolean matches(ItemStack left, ItemStack right) {
        return (left.m_150930_(BrilaTo.AIR_TALISMAN.get()) && right.m_150930_(Items.f_42741_))
            || (left.m_150930_(BrilaTo.BLADE.get()) && right.m_150930_(BrilaTo.TALISMAN.get()))
            || (left.m_150930_(BrilaTo.THUNDER_BLADE.get()) && right.m_150930_(BrilaTo.LIGHTNING_TALISMAN.get()))
            || (left.m_150930_(BrilaTo.SWORD_INTENT.get()) && right.m_150930_(BrilaTo.HEART_OF_SWORDS.get()))
            || (left.m_150930_(BrilaTo.GUARDIAN_CHARM.get()) && right.m_150930_(Items.f_42791_))
            || (left.m_150930_(BrilaTo.PRIORI_INCANTATEM.get()) && right.m_150930_(Items.f_42417_));
    }

    @SubscribeEvent
    public static void anvil(AnvilUpdateEvent event) {
        // Only damaged items in a listed left-and-right pair are handled; every other combination
        // is left to the normal anvil behaviour.
        if (!matches(event.getLeft(), event.getRight()) || !event.getLeft().m_41768_()) return;
        ItemStack output = event.getLeft().m_41777_();
        // Example: maximum durability 250 and fraction 0.25 give repair 62. Damage 130 needs
        // ceil(130 / 62) = 3 materials, capped by the right stack's count. Two materials leave
        // damage 6, and three clamp it at 0.
        int repair = Math.max(1, (int) Math.floor(output.m_41776_() * ArcaneConfig.REPAIR_FRACTION.get()));
        // The division rounds up, so the last material is used even when it restores only part of
        // its worth.
        int materials = Math.min((output.m_41773_() + repair - 1) / repair, event.getRight().m_41613_());
        output.m_41721_(Math.max(0, output.m_41773_() - materials * repair));
        int levelCost = 0;
        // A blank name, or one equal to the current name, leaves the name alone and adds no level.
        if (event.getName() != null && !event.getName().isBlank()
            && !event.getName().equals(output.m_41786_().getString())) {
            output.m_41714_(Component.m_237113_(event.getName()));
            levelCost = 1;
        }
        event.setOutput(output); event.setMaterialCost(materials); event.setCost(materials + levelCost);
    }
    private ArtifactRepairs() {}
}
