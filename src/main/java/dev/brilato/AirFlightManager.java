/*
 * Lets a player switch a cloud flight on and off on the server, saving their game mode and flight
 * flags first and putting them back when it ends. The toggle method starts or stops flight. Each
 * tick rechecks permission, pays experience and drains health. Logout, dimension change, respawn,
 * server stop and the cancel method all go through disable. State lives both in the static ACTIVE
 * and DRAIN maps and in the player's persistent data, which login reads after a restart because
 * the static maps start out empty.
 */
package dev.brilato;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.GameType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Toggles cloud flight for players, remembering their previous flight abilities so they
 * can be restored when the flight ends.
 */
@Mod.EventBusSubscriber(modid = "brilato")
public final class AirFlightManager {
  public static final String ACTIVE_TAG = "stmAirCloudFlight";
  private static final String PRIOR_ALLOW = "stmAirFlightPriorMayfly";
  private static final String PRIOR_FLYING = "stmAirFlightPriorFlying";
  private static final String PRIOR_MODE = "stmAirFlightPriorMode";
  private record SavedFlight(ServerPlayer player, GameType mode, boolean mayfly, boolean flying) {}
  /**
   * Holds the player as well as the prior state, so stop and cancel can reach every flier through
   * the map alone.
   */
  private static final Map<UUID, SavedFlight> ACTIVE = new HashMap<>();
  /**
   * Per-player fractional tick account for health drain; it is cleared whenever flight is
   * disabled.
   */
  private static final Map<UUID, Double> DRAIN = new HashMap<>();

  private AirFlightManager() {}

  public static boolean hasTalisman(Player player) {
    var inventory = player.m_150109_();
    // Checks every slot index the inventory reports.
    for (int slot = 0; slot < inventory.m_6643_(); ++slot) {
      if (inventory.m_8020_(slot).m_150930_(BrilaTo.AIR_TALISMAN.get())) return true;
    }
    return false;
  }

  /**
   * Needs a non-spectator player, plus one of three grants: the ascension being unlocked, the
   * cheat config, or the air-flight config together with a carried talisman.
   */
  private static boolean permitted(ServerPlayer player) {
    return player.m_6084_() && player.f_8941_.m_9290_() != GameType.SPECTATOR
        && (CathedralAscension.unlocked(player)
        || ArtifactConfig.FLIGHT_CHEAT.get()
        || ArtifactConfig.AIR_FLIGHT.get() && hasTalisman(player));
  }

  private static void sync(ServerPlayer player, boolean active) {
    // The mining handler reads this persistent flag, so it must match the packet sent to the
    // client.
    player.getPersistentData().m_128379_(ACTIVE_TAG, active);
    SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
        new SpellNetwork.FlightState(active));
  }

  public static void toggle(ServerPlayer player) {
    if (ACTIVE.containsKey(player.m_20148_())) {
      disable(player);
      return;
    }
    if (!permitted(player)) {
      // Refusal still syncs false, so a client that expected flight gets its state reset.
      sync(player, false);
      return;
    }
    var abilities = player.m_150110_();
    ACTIVE.put(player.m_20148_(), new SavedFlight(player, player.f_8941_.m_9290_(),
        abilities.f_35936_, abilities.f_35935_));
    // The prior state is also written to persistent data, so login can restore it when the
    // in-memory map is gone.
    player.getPersistentData().m_128359_(PRIOR_MODE, player.f_8941_.m_9290_().m_46405_());
    player.getPersistentData().m_128379_(PRIOR_ALLOW, abilities.f_35936_);
    player.getPersistentData().m_128379_(PRIOR_FLYING, abilities.f_35935_);
    abilities.f_35936_ = true;
    abilities.f_35935_ = true;
    player.f_19789_ = 0F;
    player.m_6885_();
    sync(player, true);
    if (hasTalisman(player)) MagicAdvancements.grant(player, "air_flight");
    SpellExperience.cast(player, 8);
  }

  private static void disable(ServerPlayer player) {
    var saved = ACTIVE.remove(player.m_20148_());
    DRAIN.remove(player.m_20148_());
    if (saved != null && player.f_8941_.m_9290_() != GameType.SPECTATOR) {
      var abilities = player.m_150110_();
      var currentMode = player.f_8941_.m_9290_();
      var creative = currentMode == GameType.CREATIVE;
      var changed = currentMode != saved.mode;
      // Prior abilities are only restored if the game mode is still the one flight started in.
      abilities.f_35936_ = creative || !changed && saved.mayfly;
      abilities.f_35935_ = !creative && !changed && saved.mayfly && saved.flying;
      player.f_19789_ = 0F;
      player.m_6885_();
    }
    // These keys are removed even when no saved entry existed, so stale values from an earlier
    // session cannot leak into login.
    player.getPersistentData().m_128473_(PRIOR_ALLOW);
    player.getPersistentData().m_128473_(PRIOR_FLYING);
    player.getPersistentData().m_128473_(PRIOR_MODE);
    sync(player, false);
  }

  @SubscribeEvent
  public static void tick(TickEvent.PlayerTickEvent event) {
    if (event.phase != TickEvent.Phase.END
        || !(event.player instanceof ServerPlayer player)
        || !ACTIVE.containsKey(player.m_20148_())) return;
    if (!permitted(player)) {
      disable(player);
      return;
    }
    // Grants 5 experience only on ticks where the counter is an exact multiple of the configured
    // interval.
    if (player.f_19797_ % ArtifactConfig.XP_FLIGHT_INTERVAL.get() == 0) {
      SpellExperience.cast(player, 5);
    }
    var abilities = player.m_150110_();
    // Turns the flags back on if anything else cleared them while flight stays active.
    if (!abilities.f_35936_ || !abilities.f_35935_) {
      abilities.f_35936_ = true;
      abilities.f_35935_ = true;
      player.m_6885_();
    }
    player.f_19789_ = 0F;
    // Non-creative flight slowly costs health, never dropping below the configured floor.
    if (!player.m_150110_().f_35937_ && ArtifactConfig.FLIGHT_HEALTH.get()) {
      var rate = DurationMath.flightRate(player.f_36078_, 100);
      var account = DRAIN.getOrDefault(player.m_20148_(), 0D) + rate;
      var interval = ArtifactConfig.FLIGHT_SECONDS.get() * 20D;
      // Example: rate 1 and FLIGHT_SECONDS 3 give an interval of 60, so one point of health is
      // taken every 60 ticks and the remainder carries over.
      if (account >= interval) {
        account -= interval;
        var floor = (float) (player.m_21233_() * ArtifactConfig.FLIGHT_FLOOR.get());
        // With max health 20 and a floor of 0.25, the floor is 5, and health of 5.5 drops only to
        // 5.
        if (player.m_21223_() > floor) player.m_21153_(Math.max(floor, player.m_21223_() - 1F));
      }
      DRAIN.put(player.m_20148_(), account);
    }
  }

  @SubscribeEvent
  public static void mining(PlayerEvent.BreakSpeed event) {
    var player = event.getEntity();
    if (!ArtifactConfig.CLOUD_MINING.get() || !player.m_150110_().f_35935_
        || !player.getPersistentData().m_128471_(ACTIVE_TAG)) return;
    var speed = event.getOriginalSpeed();
    // Each condition multiplies the speed by 5, so an original 2 becomes 10 in the air and 50 when
    // the fluid condition also holds.
    if (!player.m_20096_()) speed *= 5F;
    if (player.m_204029_(FluidTags.f_13131_) && !EnchantmentHelper.m_44934_(player)) speed *= 5F;
    event.setNewSpeed(speed);
  }

  @SubscribeEvent
  public static void login(PlayerEvent.PlayerLoggedInEvent event) {
    if (!(event.getEntity() instanceof ServerPlayer player)) return;
    var data = player.getPersistentData();
    var abilities = player.m_150110_();
    var allowedMode = player.f_8941_.m_9290_() == GameType.SURVIVAL
        || player.f_8941_.m_9290_() == GameType.ADVENTURE;
    // Only survival and adventure players are restored, and mayfly comes back only if the saved
    // mode name matches the current one.
    if (data.m_128471_(ACTIVE_TAG) && allowedMode) {
      var samePriorMode = player.f_8941_.m_9290_().m_46405_()
          .equals(data.m_128461_(PRIOR_MODE));
      abilities.f_35936_ = samePriorMode && data.m_128471_(PRIOR_ALLOW);
      abilities.f_35935_ = abilities.f_35936_ && data.m_128471_(PRIOR_FLYING);
      player.m_6885_();
    }
    // The tag is cleared only when the named mod is absent, and flight is stripped only in
    // survival or adventure.
    if (!ModList.get().isLoaded("nuvemwukong") && data.m_128471_("NuvemAtivaWukong")) {
      data.m_128473_("NuvemAtivaWukong");
      if (allowedMode) {
        abilities.f_35936_ = false;
        abilities.f_35935_ = false;
        player.m_6885_();
      }
    }
    data.m_128473_(PRIOR_ALLOW);
    data.m_128473_(PRIOR_FLYING);
    data.m_128473_(PRIOR_MODE);
    sync(player, false);
  }

  @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
    if (event.getEntity() instanceof ServerPlayer player) disable(player);
  }
  @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
    if (event.getEntity() instanceof ServerPlayer player) disable(player);
  }
  @SubscribeEvent public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
    if (event.getEntity() instanceof ServerPlayer player) disable(player);
  }
  @SubscribeEvent public static void stop(ServerStoppedEvent event) {
    // Iterates over a copy because disable removes entries from ACTIVE during the loop.
    for (var saved : new ArrayList<>(ACTIVE.values())) disable(saved.player());
    ACTIVE.clear();
  }
  /**
   * Ends flight only for players whose level is the same instance as the one passed in, iterating
   * over a copy for the same reason as stop.
   */
  public static void cancel(ServerLevel level) {
    for (var saved : new ArrayList<>(ACTIVE.values())) {
      if (saved.player().m_284548_() == level) disable(saved.player());
    }
  }
}
