/*
 * Charges experience when the config flag is on, skipping players with the ability flag set and
 * those passing the m_5833_ check. The enchantment count is the highest level among three
 * enchantments on the main-hand item. SpellExperienceMath turns the level, power and config
 * factors into a cost of at least one point, which is then removed.
 */
package dev.brilato;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

/** Charges the configured experience price for casting a spell. */
public final class SpellExperience {
    public static void cast(ServerPlayer player, int spellPower) {
        if (!ArtifactConfig.EXPERIENCE_COST.get() || player.m_150110_().f_35937_
                || player.m_5833_()) return;
        ItemStack held = player.m_21205_();
        int enchantments = Math.max(EnchantmentHelper.m_44843_(Enchantments.f_44977_, held),
                Math.max(EnchantmentHelper.m_44843_(Enchantments.f_44981_, held),
                        EnchantmentHelper.m_44843_(Enchantments.f_44972_, held)));
        int cost = SpellExperienceMath.points(player.f_36078_, spellPower, enchantments,
                ArtifactConfig.XP_BASE.get(), ArtifactConfig.XP_POWER.get(),
                ArtifactConfig.XP_MASTER.get(), ArtifactConfig.XP_ENCHANT.get());
        // The cost is always at least 1, so the negative amount takes one or more points.
        player.m_6756_(-cost);
    }

    private SpellExperience() {
    }
}
