/*
 * Phasing temporarily switches a player into spectator mode while they hold the void talisman,
 * then puts them back in their earlier game mode. The countdown and the earlier mode live in the
 * player's persistent data, so they last across ticks. begin stores the countdown, the earlier
 * mode and a health-cost factor. tick counts down once per tick and drains health once per second.
 * finish clears all three keys and restores the stored mode. finish runs when the countdown ends,
 * when the player dies or leaves spectator, and on logout and login.
 */
package dev.brilato;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato")
public final class VoidPhasing {
    /**
     * LEFT holds the remaining ticks and MODE holds the numeric id of the game mode to restore; a
     * third key holds the health-drain factor.
     */
    private static final String LEFT = "stmVoidPhaseTicks", MODE = "stmVoidPhaseMode";
    public static boolean active(ServerPlayer player) { return player.getPersistentData().m_128451_(LEFT) > 0; }
    /**
     * The factor is 0 when health cost is off and 1 when level scaling is off; otherwise
     * ArtifactCostMath.factor derives it from the player's level.
     */
    static double healthScale(ServerPlayer player) {
        if (!ArtifactConfig.HEALTH_COST.get()) return 0;
        return ArtifactConfig.LEVEL_HEALTH.get() ? ArtifactCostMath.factor(player.f_36078_, ArtifactConfig.FREE_LEVEL.get()) : 1;
    }
    public static void begin(ServerPlayer player) {
        ItemStack source = player.m_21205_();
        // The phase cannot restart while active, because a second begin would overwrite MODE with
        // the spectator id and the player could never get their real mode back.
        if (!player.m_6084_() || !source.m_150930_(VoidArts.TALISMAN.get()) || active(player) || player.m_5833_()
                || player.m_36335_().m_41519_(source.m_41720_()) || !ArtifactCosts.canPay(source, player, 1)) return;
        player.getPersistentData().m_128347_("stmVoidPhaseFactor", healthScale(player));
        player.getPersistentData().m_128405_(MODE, player.f_8941_.m_9290_().m_46392_());
        // Phase lasts 2 to 30 seconds, scaling with experience level up to 100
        player.getPersistentData().m_128405_(LEFT, (int)Math.round(40 + 560 * Math.max(0, Math.min(1, player.f_36078_ / 100.0))));
        if (!player.m_7500_()) ArtifactCosts.spend(source, 1, player);
        SpellExperience.cast(player, 30);
        player.m_143403_(GameType.SPECTATOR);
        player.m_36335_().m_41524_(VoidArts.TALISMAN.get(), 20);
        player.m_213846_(Component.m_237115_("message.brilato.phase_begin"));
        AbilityTimers.sync(player);
    }
    /**
     * finish returns early when MODE is absent, so the repeated calls from logout and then login
     * do nothing the second time.
     */
    private static void finish(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(MODE)) return;
        GameType restore = GameType.m_46393_(data.m_128451_(MODE));
        data.m_128473_(LEFT); data.m_128473_(MODE); data.m_128473_("stmVoidPhaseFactor");
        if (player.m_5833_()) player.m_143403_(restore);
        player.m_213846_(Component.m_237115_("message.brilato.phase_end"));
        AbilityTimers.sync(player);
    }
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || !active(player)) return;
        // If the player leaves spectator through some other route, the phase ends without any
        // further drain.
        if (!player.m_6084_() || !player.m_5833_()) { finish(player); return; }
        int left = player.getPersistentData().m_128451_(LEFT) - 1;
        player.getPersistentData().m_128405_(LEFT, left);
        // The drain fires when the count is a multiple of 20, including at 0, so the last tick
        // still drains before finish runs; players whose stored mode is creative never drain.
        if (left % 20 == 0 && player.getPersistentData().m_128451_(MODE) != GameType.CREATIVE.m_46392_()) {
            // For example, with 20 max health and a factor of 1, the player loses 20 × 0.025 × 1 =
            // 0.5 health each second.
            float loss = ArtifactConfig.HEALTH_COST.get() ? (float)(player.m_21233_() * 0.025 * player.getPersistentData().m_128459_("stmVoidPhaseFactor")) : 0;
            player.m_21153_(Math.max(0, player.m_21223_() - loss));
            // finish runs before m_6667_ so the stored game mode is restored while the MODE key
            // still exists.
            if (player.m_21223_() <= 0) { finish(player); player.m_6667_(player.m_269291_().m_269425_()); return; }
        }
        if (left <= 0 || !player.m_6084_() || !player.m_5833_()) finish(player);
    }
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) { if (event.getEntity() instanceof ServerPlayer player) finish(player); }
    /**
     * Only players who still carry a MODE key are handled, which ends a phase that was saved into
     * their data.
     */
    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) { if (event.getEntity() instanceof ServerPlayer player && player.getPersistentData().m_128441_(MODE)) finish(player); }
}
