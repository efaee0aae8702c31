/*
 * Cancels fall damage for players carrying the air talisman, and fire damage for players carrying
 * the talisman or the blade, each behind its own config switch and each found by scanning every
 * inventory slot. At the end of each server-side player tick, the same items also keep fall
 * distance at zero and put out a burning player.
 */
package dev.brilato;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato")
public final class ArtifactProtection {
    /**
     * Any slot counts, not only the hands; the scan returns at the first match.
     */
    private static boolean protectedByFireArtifact(Player player) {
        if (!ArtifactConfig.FIRE_IMMUNITY.get()) return false;
        Inventory inventory = player.m_150109_();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (stack.m_150930_(BrilaTo.TALISMAN.get()) || stack.m_150930_(BrilaTo.BLADE.get())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The two checks are independent, so a source in both tags is cancelled if either protection
     * applies. Fall distance is reset, and fire is put out, so the cancelled hazard does not carry
     * over.
     */
    @SubscribeEvent
    public static void attack(LivingAttackEvent event) {
        if (event.getEntity() instanceof Player player
            && event.getSource().m_269533_(DamageTypeTags.f_268549_)
            && protectedByAirArtifact(player)) {
            event.setCanceled(true);
            player.f_19789_ = 0.0F;
        }
        if (event.getEntity() instanceof Player player
            && event.getSource().m_269533_(DamageTypeTags.f_268745_)
            && protectedByFireArtifact(player)) {
            event.setCanceled(true);
            player.m_20095_();
        }
    }

    private static boolean protectedByAirArtifact(Player player) {
        if (!ArtifactConfig.FALL_IMMUNITY.get()) return false;
        Inventory inventory = player.m_150109_();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            if (inventory.m_8020_(slot).m_150930_(BrilaTo.AIR_TALISMAN.get())) return true;
        }
        return false;
    }

    /**
     * Runs only in the END phase and only on the server, and repeats the protections every tick
     * while a qualifying item is carried.
     */
    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().f_46443_
            && protectedByAirArtifact(event.player)) {
            event.player.f_19789_ = 0.0F;
        }
        if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().f_46443_
            && event.player.m_6060_() && protectedByFireArtifact(event.player)) {
            event.player.m_20095_();
        }
    }
}
