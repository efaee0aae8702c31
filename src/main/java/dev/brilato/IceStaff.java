/*
 * A staff item with three skills. BOLT is the plain use and SHIELD the sneaking use. STORM runs
 * only when cast is called with storm true while sneaking. Each skill's cooldown is stored as an
 * absolute game-time deadline in the player's persistent data. Remaining times go to the client as
 * HandAnimation packets. Durability cost and health effects go through ArtifactCosts.
 */
package dev.brilato;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

final class IceStaff extends Item {
    private enum Skill {
        /**
         * Each value gives the cooldown in game ticks, then the wear charged per cast, then the
         * value passed to ArtifactCosts.skillHealth. Enum order sets the timer codes (12, 13, 14),
         * so reordering changes them.
         */
        BOLT(18, 1, 25), SHIELD(180, 1, 50), STORM(460, 2, 200);

        final int cooldown;
        final int wear;
        final int power;

        Skill(int cooldown, int wear, int power) {
            this.cooldown = cooldown;
            this.wear = wear;
            this.power = power;
        }
        /**
         * Gives the persistent-data key, e.g. "stmIceStaffBOLT".
         */
        String key() { return "stmIceStaff" + name(); }
    }

    IceStaff() {
        super(new Properties().m_41503_(64));
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        ItemLegend.append(tooltip, "ice_staff", stack);
    }

    @Override
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, Consumer<T> onBroken) {
        return ArtifactCosts.damage(entity, amount);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Off-hand use passes, so only the main hand casts.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        if (player instanceof ServerPlayer serverPlayer) {
            cast(serverPlayer, false);
        }
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    static void cast(ServerPlayer player, boolean storm) {
        ItemStack stack = player.m_21205_();
        // Casting needs a live player, m_5833_ false, and the staff in the main hand; a storm also
        // needs sneaking.
        if (!player.m_6084_() || player.m_5833_() || !stack.m_150930_(SnowRegistry.STAFF.get()) || (storm && !player.m_6144_())) return;
        Skill skill = storm ? Skill.STORM : player.m_6144_() ? Skill.SHIELD : Skill.BOLT;
        long game = player.m_284548_().m_46467_();
        // The remaining cooldown is the deadline minus now, clamped to 0. With deadline 1000 and
        // game time 982 it returns 18, and the client gets that value.
        int cooldown = (int) Math.max(0, player.getPersistentData().m_128454_(skill.key()) - game);
        if (cooldown > 0) { sendTimer(player, skill, cooldown); return; }
        // The durability check is skipped when the abilities flag f_35937_ is set.
        if (!player.m_150110_().f_35937_ && !ArtifactCosts.canPay(stack, player, skill.wear)) {
            player.m_5661_(Component.m_237110_("message.brilato.low_durability", ArtifactCosts.required(player, skill.wear)), true);
            return;
        }
        switch (skill) {
            case BOLT -> SnowMagic.basic(player, null);
            case SHIELD -> SnowMagic.shield(player, null);
            // If SpellAim.ground finds no point, the storm targets 64 along the m_20154_
            // direction.
            case STORM -> { Vec3 target = SpellAim.ground(player, 64.0); SnowMagic.storm(player, target == null ? player.m_146892_().m_82549_(player.m_20154_().m_82490_(64.0)) : target); }
        }
        // The deadline is stored and sent before wear is spent, so the cooldown holds even if
        // spending breaks the staff.
        player.getPersistentData().m_128356_(skill.key(), game + skill.cooldown);
        sendTimer(player, skill, skill.cooldown);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        ArtifactCosts.skillHealth(player, skill.power);
        ArtifactCosts.spend(stack, skill.wear, player);
    }

    /**
     * Sends all three timers, expired ones as 0, so the client view matches the stored deadlines.
     */
    static void sync(ServerPlayer player) {
        long game = player.m_284548_().m_46467_();
        for (Skill skill : Skill.values()) sendTimer(player, skill, (int) Math.max(0, player.getPersistentData().m_128454_(skill.key()) - game));
    }

    private static void sendTimer(ServerPlayer player, Skill skill, int cooldown) {
        SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SpellNetwork.HandAnimation(player.m_19879_(), 12 + skill.ordinal(), cooldown));
    }
}
