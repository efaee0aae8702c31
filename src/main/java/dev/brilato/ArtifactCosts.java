/*
 * Charges artifact costs by reading ArtifactConfig toggles and scaling each cost by a level factor
 * from ArtifactCostMath. canPay and required round the scaled durability cost up, while damage
 * rounds it randomly. The health methods act only in GameType.SURVIVAL with HEALTH_COST on, and
 * never push m_21223_ below a floor from healthFloor.
 */
package dev.brilato;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public final class ArtifactCosts {
    public static boolean fixedTalisman(ItemStack stack) {
        // LightningItem counts only when the stack also matches LIGHTNING_TALISMAN; the other
        // listed classes count on their own.
        return stack.m_41720_() instanceof VoidArts.Talisman
                || stack.m_41720_() instanceof TalismanItem
                || stack.m_41720_() instanceof AirTalismanItem
                || stack.m_41720_() instanceof ArcaneTalismanItem
                || stack.m_41720_() instanceof LightningItem && stack.m_150930_(BrilaTo.LIGHTNING_TALISMAN.get());
    }

    public static int talismanDamage(LivingEntity user, int vanillaCost) {
        return damage(user, vanillaCost);
    }

    public static void clampLegacy(ItemStack stack, Level level) {
        // Acts only when f_46443_ is false and m_41763_ holds, pulling an m_41773_ at or past
        // m_41776_ back to one below it.
        if (!level.f_46443_ && stack.m_41763_() && stack.m_41773_() >= stack.m_41776_()) stack.m_41721_(stack.m_41776_() - 1);
    }

    private static int baseCost(ItemStack stack, int baseCost) {
        // PRIORI_INCANTATEM stacks cost 1 for any positive base, so base 5 becomes 1; a zero or
        // negative base costs 0.
        return stack.m_150930_(BrilaTo.PRIORI_INCANTATEM.get()) ? (baseCost > 0 ? 1 : 0) : baseCost;
    }

    public static boolean canPay(ItemStack stack, LivingEntity user, int baseCost) {
        // The gap between m_41776_ and m_41773_ must reach the scaled cost rounded up, so a cost
        // of 2.1 needs 3.
        return !stack.m_41619_() && stack.m_41776_() - stack.m_41773_() >= (int)Math.ceil(durability(user, baseCost(stack, baseCost)));
    }

    public static void spend(ItemStack stack, int baseCost, ServerPlayer player) {
        int cost = baseCost(stack, baseCost);
        // With a stack of more than one fixed talisman, a nonzero scaled cost and f_35937_ off, a
        // single item is split off and charged; if it is left non-empty and m_36054_ refuses it,
        // m_36176_ is called on it.
        if (fixedTalisman(stack) && stack.m_41613_() > 1 && durability(player, cost) > 0 && !player.m_150110_().f_35937_) {
            ItemStack consumed = stack.m_41620_(1);
            consumed.m_41622_(cost, player, broken -> broken.m_21190_(InteractionHand.MAIN_HAND));
            if (!consumed.m_41619_() && !player.m_150109_().m_36054_(consumed)) player.m_36176_(consumed, false);
            return;
        }
        // The adjusted base cost is passed here unscaled by the level factor.
        stack.m_41622_(cost, player, broken -> broken.m_21190_(InteractionHand.MAIN_HAND));
    }

    private static double factor(LivingEntity user, boolean enabled) {
        // Non-players, and any case with the toggle off, get 1, which means no discount.
        return enabled && user instanceof Player player ? ArtifactCostMath.factor(player.f_36078_, ArtifactConfig.FREE_LEVEL.get()) : 1.0D;
    }

    private static double durability(LivingEntity user, int cost) {
        return ArtifactConfig.DURABILITY_COST.get() ? cost * factor(user, ArtifactConfig.LEVEL_DURABILITY.get()) : 0.0D;
    }

    public static int damage(LivingEntity user, int baseCost) {
        return ArtifactCostMath.rounded(durability(user, baseCost), user.m_217043_().m_188500_());
    }

    public static int required(LivingEntity user, int baseCost) {
        return (int)Math.ceil(durability(user, baseCost(user.m_21205_(), baseCost)));
    }

    public static void skillHealth(ServerPlayer player, int power) {
        if (!ArtifactConfig.HEALTH_COST.get() || player.f_8941_.m_9290_() != GameType.SURVIVAL) return;
        double factor = factor(player, ArtifactConfig.LEVEL_HEALTH.get());
        float floor = ArtifactCostMath.healthFloor(player.m_21233_(), ArtifactConfig.HEALTH_FRACTION.get(), factor);
        // Power is clamped to 0..200, so power 100, HEALTH_FRACTION 0.4 and factor 1 remove at
        // most 20% of m_21233_.
        float maximum = (float) (player.m_21233_() * ArtifactConfig.HEALTH_FRACTION.get() * Math.min(200, Math.max(0, power)) / 200.0D * factor);
        if (player.m_21223_() > floor) player.m_21153_(Math.max(floor, player.m_21223_() - maximum));
    }

    public static void barrageHealth(ServerPlayer player) {
        if (!ArtifactConfig.HEALTH_COST.get() || player.f_8941_.m_9290_() != GameType.SURVIVAL) return;
        double factor = factor(player, ArtifactConfig.LEVEL_HEALTH.get());
        float floor = ArtifactCostMath.healthFloor(player.m_21233_(), 0.30D, factor);
        // The factor, at most 1, is removed on each call, against a fixed 0.30 floor.
        if (player.m_21223_() > floor) player.m_21153_(Math.max(floor, player.m_21223_() - (float)factor));
    }

    public static void health(ServerPlayer player, boolean cloud) {
        if (!ArtifactConfig.HEALTH_COST.get() || player.f_8941_.m_9290_() != GameType.SURVIVAL) return;
        double factor = factor(player, ArtifactConfig.LEVEL_HEALTH.get());
        // A zero factor means the level has reached FREE_LEVEL, so nothing is charged.
        if (factor == 0.0D) return;
        float floor = ArtifactCostMath.healthFloor(player.m_21233_(), ArtifactConfig.HEALTH_FRACTION.get(), factor);
        float health = player.m_21223_();
        // With cloud the drop is twice the factor; without it the value goes straight to the
        // floor.
        if (health > floor) player.m_21153_(cloud ? Math.max(floor, health - (float)(2.0D * factor)) : floor);
    }

    private ArtifactCosts() {}
}
