/*
 * Carries out a use of the Priori Incantatem. It first gates on config, player state, the held
 * item, the cooldown and durability, then stops every magic system in the player's level and
 * strips the sword qi effect and boost tag from living entities. It tells clients in that
 * dimension to play a fade effect and a shockwave effect. Finally it charges cooldown, durability,
 * optional health and spell experience. Each manager receives the whole level, so other entities'
 * spells are cancelled too.
 */
package dev.brilato;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.network.PacketDistributor;

/** Cancels all active magic in the bearer's level when the Priori Incantatem is used. */
public final class AnnulmentManager {
    /**
     * Returns true only when the annulment actually ran; the talisman item turns that into its use
     * result.
     */
    public static boolean cast(ServerPlayer player) {
        ItemStack stack = player.m_21205_();
        int cost = ArcaneConfig.ANNUL_COST.get();
        // && binds tighter than ||, so the last clause rejects only when f_35937_ is false and the
        // stack cannot pay; with f_35937_ true the durability check is skipped.
        if (!ArcaneConfig.ANNUL_ENABLED.get() || !player.m_6084_() || player.m_5833_()
                || !stack.m_150930_(BrilaTo.PRIORI_INCANTATEM.get())
                || player.m_36335_().m_41519_(stack.m_41720_())
                || !player.m_150110_().f_35937_ && !ArtifactCosts.canPay(stack, player, cost)) {
            return false;
        }
        ServerLevel level = player.m_284548_();
        Hierophant.cancelMagic(level);
        TimeMagic.cancel(level);
        SnowMagic.cancel(level);
        // Sword lord unions are cancelled entity by entity. The second pass over the entities runs
        // only after every manager has been cancelled.
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof SwordLord lord) lord.cancelUnion();
        }
        ConvergingSwords.cancel(level);
        HeartTorrent.cancel(level);
        SpellManager.cancel(level);
        BladeSpellManager.cancel(level);
        FlameBarrageManager.cancel(level);
        ThunderManager.cancel(level);
        SwordIntentManager.cancel(level);
        SwordLordTechniques.cancel(level);
        AirManager.cancel(level);
        DashManager.cancel(level);
        AirFlightManager.cancel(level);
        WardManager.cancel(level);
        // Both the effect and the persistent stmSwordQiBoostUntil tag are cleared on every living
        // entity in the level, not just on the caster.
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof LivingEntity living) {
                living.m_21195_(BrilaTo.SWORD_QI.get());
                living.getPersistentData().m_128473_("stmSwordQiBoostUntil");
            }
        }
        // cancel fade effect
        SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_),
                new SpellNetwork.ArcaneEffect(2, player.m_19879_(),
                        player.m_20182_(), ArcaneConfig.CANCEL_FADE.get(), 0, 1.0F));
        // shockwave effect
        SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_),
                new SpellNetwork.ArcaneEffect(0, player.m_19879_(),
                        player.m_20182_(), ArcaneConfig.SHOCK_TICKS.get(), 0,
                        ArcaneConfig.SHOCK_RADIUS.get().floatValue()));
        // Cooldown and durability are charged only after the cancellations and packets, and only
        // on the path past the gate, so a refused use costs nothing.
        player.m_36335_().m_41524_(stack.m_41720_(), ArcaneConfig.ANNUL_COOLDOWN.get());
        ArtifactCosts.spend(stack, cost, player);
        // Only survival-mode players pay health; creative, adventure and spectator players skip
        // this block.
        if (ArtifactConfig.HEALTH_COST.get() && player.f_8941_.m_9290_() == GameType.SURVIVAL) {
            double factor = ArtifactConfig.LEVEL_HEALTH.get()
                    ? ArtifactCostMath.factor(player.f_36078_, ArtifactConfig.FREE_LEVEL.get())
                    : 1.0;
            // The loss is the config cost times factor, clamped at zero: a cost of 10 at factor
            // 1.0 takes 20 health to 10, while 6 health drops to 0 and the next line applies
            // m_6667_ with the m_269425_ damage source.
            player.m_21153_(Math.max(0.0F, player.m_21223_()
                    - (float) (ArcaneConfig.ANNUL_HEALTH.get() * factor)));
            if (player.m_21223_() <= 0.0F) player.m_6667_(player.m_269291_().m_269425_());
        }
        SpellExperience.cast(player, 100);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11860_,
                SoundSource.PLAYERS, 2.0F, 0.9F);
        return true;
    }

    private AnnulmentManager() {
    }
}
