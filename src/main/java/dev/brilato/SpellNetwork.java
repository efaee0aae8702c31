/*
 * Defines the mod's network channel and every message it carries. Client-to-server messages cover
 * casting, flight and mastery toggles, saint confirmation, snow casts and ascension.
 * Server-to-client messages carry state and visual effects. register binds each message type to a
 * fixed discriminator, an encoder, a decoder, a handler and a direction, so it must run before any
 * message is sent. Each handler moves its work onto the main thread with enqueueWork and marks the
 * packet handled. Server-bound handlers act on the sending player; client-bound ones pass the
 * decoded record to a client class behind DistExecutor. The ascension request is the only handler
 * here that sends a reply itself.
 */
package dev.brilato;

import dev.brilato.client.AbilityTimerHud;
import dev.brilato.client.AirFlightClient;
import dev.brilato.client.ArcaneVisuals;
import dev.brilato.client.AscensionScreen;
import dev.brilato.client.BladeHandAnimation;
import dev.brilato.client.BladeVisuals;
import dev.brilato.client.CathedralLightClient;
import dev.brilato.client.ClientEffects;
import dev.brilato.client.ElectricVisuals;
import dev.brilato.client.HierophantTelegraphs;
import dev.brilato.client.LichVisuals;
import dev.brilato.client.SaintSelectionScreen;
import dev.brilato.client.SnowVisuals;
import dev.brilato.client.SwordLordDeathMusic;
import dev.brilato.client.SwordLordTechniqueRenderer;
import dev.brilato.client.SwordMasteryClient;
import dev.brilato.client.SwordUnityVisuals;
import dev.brilato.client.SwordVisuals;
import dev.brilato.client.TimeClient;
import dev.brilato.client.WindRenderer;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Static holder only; the private constructor prevents instances, and all shared state lives in
 * CHANNEL.
 */
public final class SpellNetwork {
 /**
  * Both version predicates accept only the exact string "65", so client and server must both
  * report "65" to use this channel; a change to any message layout or discriminator below needs a
  * new version string on both sides.
  */
 public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("brilato", "spells"), () -> "65", version -> "65".equals(version), version -> "65".equals(version));
 private SpellNetwork() {}

 /**
  * Discriminators identify message types on the wire, so each number must stay paired with the
  * same class on client and server. Every encoder must write fields in exactly the order its
  * decoder reads them, or later fields are read from the wrong bytes.
  */
 public static void register() {
  // Cast is a single boolean; the routing by held item happens in handleCast.
  CHANNEL.registerMessage(0, Cast.class, (cast, buffer) -> buffer.writeBoolean(cast.use), buffer -> new Cast(buffer.readBoolean()), SpellNetwork::handleCast, Optional.of(NetworkDirection.PLAY_TO_SERVER));
  CHANNEL.registerMessage(1, Effect.class, Effect::encode, Effect::decode, SpellNetwork::handleEffect, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
  CHANNEL.registerMessage(2, BladeEffect.class, BladeEffect::encode, BladeEffect::decode, SpellNetwork::handleBladeEffect, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
  // mode is written with writeByte but read back unsigned, so only modes 0 to 255 arrive
  // unchanged; for example -1 arrives as 255 and 256 as 0.
  CHANNEL.registerMessage(3, HandAnimation.class, (message, buffer) -> {
   buffer.m_130130_(message.playerId); buffer.writeByte(message.mode); buffer.m_130130_(message.duration);
  }, buffer -> new HandAnimation(buffer.m_130242_(), buffer.readUnsignedByte(), buffer.m_130242_()), SpellNetwork::handleAnimation, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
  CHANNEL.registerMessage(4, ElectricEffect.class, ElectricEffect::encode, ElectricEffect::decode, SpellNetwork::handleElectric, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
  CHANNEL.registerMessage(5, SwordEffect.class, SwordEffect::encode, SwordEffect::decode, SpellNetwork::handleSword, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
  CHANNEL.registerMessage(6, SwordSwarm.class, SwordSwarm::encode, SwordSwarm::decode, SpellNetwork::handleSwarm, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
  CHANNEL.registerMessage(7, WindEffect.class, WindEffect::encode, WindEffect::decode, SpellNetwork::handleWind, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
  // ToggleFlight has no payload; the arrival of the packet is the whole request.
  CHANNEL.registerMessage(8, ToggleFlight.class, (message, buffer) -> {}, buffer -> new ToggleFlight(), SpellNetwork::handleToggleFlight, Optional.of(NetworkDirection.PLAY_TO_SERVER));
  CHANNEL.registerMessage(9, FlightState.class, (message, buffer) -> buffer.writeBoolean(message.active), buffer -> new FlightState(buffer.readBoolean()), SpellNetwork::handleFlightState, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
  CHANNEL.registerMessage(10, ArcaneEffect.class, ArcaneEffect::encode, ArcaneEffect::decode, SpellNetwork::handleArcane, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
  CHANNEL.registerMessage(11, BossEffect.class, BossEffect::encode, BossEffect::decode, SpellNetwork::handleBoss, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
  // One float; on the client the speed goes to TimeClient.set on the main thread.
  CHANNEL.registerMessage(12, TimeState.class, (message, buffer) -> buffer.writeFloat(message.speed), buffer -> new TimeState(buffer.readFloat()),
   (message, context) -> {NetworkEvent.Context value = context.get(); value.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> TimeClient.set(message.speed))); value.setPacketHandled(true);}, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
  // phase and time are written in that order with m_130130_ and read back in that order with
  // m_130242_, then passed to AbilityTimerHud.set.
  CHANNEL.registerMessage(13, AbilityTime.class, (message, buffer) -> {buffer.m_130130_(message.phase); buffer.m_130130_(message.time);},
   buffer -> new AbilityTime(buffer.m_130242_(), buffer.m_130242_()), (message, context) -> {NetworkEvent.Context value = context.get(); value.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AbilityTimerHud.set(message.phase, message.time))); value.setPacketHandled(true);}, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
  // The six fields are written in record order with a mix of writeInt, m_130130_, writeDouble and
  // writeBoolean. The decoder must keep both the order and the matching read method for each
  // field. The decoded record opens SaintSelectionScreen on the client.
  CHANNEL.registerMessage(14, SaintSelection.class, (message, buffer) -> {buffer.writeInt(message.token); buffer.m_130130_(message.limit); buffer.m_130130_(message.level); buffer.writeDouble(message.spirit); buffer.m_130130_(message.owned); buffer.writeBoolean(message.creative);},
   buffer -> new SaintSelection(buffer.readInt(), buffer.m_130242_(), buffer.m_130242_(), buffer.readDouble(), buffer.m_130242_(), buffer.readBoolean()),
   (message, context) -> {NetworkEvent.Context value = context.get(); value.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> SaintSelectionScreen.open(message))); value.setPacketHandled(true);}, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
  // Server-bound token and count; nothing happens without a sending player, otherwise both values
  // go to SaintSummoning.confirm with the sender.
  CHANNEL.registerMessage(15, SaintConfirm.class, (message, buffer) -> {buffer.writeInt(message.token); buffer.m_130130_(message.count);},
   buffer -> new SaintConfirm(buffer.readInt(), buffer.m_130242_()),
   (message, context) -> {NetworkEvent.Context value = context.get(); value.enqueueWork(() -> {if (value.getSender() != null) SaintSummoning.confirm(value.getSender(), message.token, message.count);}); value.setPacketHandled(true);}, Optional.of(NetworkDirection.PLAY_TO_SERVER));
  // Payload-free request; the server toggles sword mastery for the sending player and ignores a
  // context with no sender.
  CHANNEL.registerMessage(16, MasteryToggle.class,
   (message, buffer) -> {},
   buffer -> new MasteryToggle(),
   (message, context) -> {NetworkEvent.Context value = context.get(); value.enqueueWork(() -> {if (value.getSender() != null) SwordMastery.toggle(value.getSender());}); value.setPacketHandled(true);},
   Optional.of(NetworkDirection.PLAY_TO_SERVER));
  // unlocked is written first and active second, and the decoder reads them in that order, so
  // swapping either side swaps the flags.
  CHANNEL.registerMessage(17, MasteryState.class,
   (message, buffer) -> {buffer.writeBoolean(message.unlocked); buffer.writeBoolean(message.active);},
   buffer -> new MasteryState(buffer.readBoolean(), buffer.readBoolean()),
   (message, context) -> {NetworkEvent.Context value = context.get(); value.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> SwordMasteryClient.state(message))); value.setPacketHandled(true);},
   Optional.of(NetworkDirection.PLAY_TO_CLIENT));
  // Forwards the unlocked flag to AscensionScreen.state on the client.
  CHANNEL.registerMessage(21, AscensionState.class,
   (message, buffer) -> buffer.writeBoolean(message.unlocked),
   buffer -> new AscensionState(buffer.readBoolean()),
   (message, context) -> {NetworkEvent.Context value = context.get(); value.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AscensionScreen.state(message.unlocked))); value.setPacketHandled(true);},
   Optional.of(NetworkDirection.PLAY_TO_CLIENT));
  // The skill index is passed as received to CathedralAscension.cast, together with the sending
  // player.
  CHANNEL.registerMessage(22, AscensionCast.class,
   (message, buffer) -> buffer.m_130130_(message.skill),
   buffer -> new AscensionCast(buffer.m_130242_()),
   (message, context) -> {NetworkEvent.Context value = context.get(); value.enqueueWork(() -> {if (value.getSender() != null) CathedralAscension.cast(value.getSender(), message.skill);}); value.setPacketHandled(true);},
   Optional.of(NetworkDirection.PLAY_TO_SERVER));
  // The server answers this request itself. It asks CathedralAscension whether the sender is
  // unlocked and sends an AscensionOpen with that result to that player alone. When the sender is
  // locked it also passes the "message.brilato.magic_locked" translatable component to m_5661_
  // with true. Each request from a player therefore gets an AscensionOpen, with allowed false when
  // locked.
  CHANNEL.registerMessage(23, AscensionRequest.class,
   (message, buffer) -> {},
   buffer -> new AscensionRequest(),
   (message, context) -> {NetworkEvent.Context value = context.get(); value.enqueueWork(() -> {ServerPlayer player = value.getSender(); if (player != null) {boolean unlocked = CathedralAscension.unlocked(player); CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new AscensionOpen(unlocked)); if (!unlocked) player.m_5661_(Component.m_237115_("message.brilato.magic_locked"), true);}}); value.setPacketHandled(true);},
   Optional.of(NetworkDirection.PLAY_TO_SERVER));
  // Reply to AscensionRequest; passes the allowed flag to AscensionScreen.open.
  CHANNEL.registerMessage(24, AscensionOpen.class,
   (message, buffer) -> buffer.writeBoolean(message.allowed),
   buffer -> new AscensionOpen(buffer.readBoolean()),
   (message, context) -> {NetworkEvent.Context value = context.get(); value.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AscensionScreen.open(message.allowed))); value.setPacketHandled(true);},
   Optional.of(NetworkDirection.PLAY_TO_CLIENT));
  // Four ints written in record order (entity id, element, kind, ticks) and read back in the same
  // order before HierophantTelegraphs.playerCast receives the record.
  CHANNEL.registerMessage(25, MageCastCue.class,
   (message, buffer) -> {buffer.m_130130_(message.entityId); buffer.m_130130_(message.element); buffer.m_130130_(message.kind); buffer.m_130130_(message.ticks);},
   buffer -> new MageCastCue(buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_(), buffer.m_130242_()),
   (message, context) -> {NetworkEvent.Context value = context.get(); value.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> HierophantTelegraphs.playerCast(message))); value.setPacketHandled(true);},
   Optional.of(NetworkDirection.PLAY_TO_CLIENT));
  // The single base value uses writeInt and readInt rather than m_130130_, so both sides must keep
  // the fixed-width pair.
  CHANNEL.registerMessage(26, CathedralLightState.class,
   (message, buffer) -> buffer.writeInt(message.base),
   buffer -> new CathedralLightState(buffer.readInt()),
   (message, context) -> {NetworkEvent.Context value = context.get(); value.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> CathedralLightClient.base(message.base))); value.setPacketHandled(true);},
   Optional.of(NetworkDirection.PLAY_TO_CLIENT));
  // Server-bound; the storm flag and the sending player go to IceStaff.cast, and the packet is
  // skipped when there is no sender.
  CHANNEL.registerMessage(27, SnowCast.class,
   (message, buffer) -> buffer.writeBoolean(message.storm),
   buffer -> new SnowCast(buffer.readBoolean()),
   (message, context) -> {NetworkEvent.Context value = context.get(); value.enqueueWork(() -> {if (value.getSender() != null) IceStaff.cast(value.getSender(), message.storm);}); value.setPacketHandled(true);},
   Optional.of(NetworkDirection.PLAY_TO_SERVER));
  // Forwards the purified flag to LichVisuals.purified.
  CHANNEL.registerMessage(28, MazeState.class,
   (message, buffer) -> buffer.writeBoolean(message.purified),
   buffer -> new MazeState(buffer.readBoolean()),
   (message, context) -> {NetworkEvent.Context value = context.get(); value.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> LichVisuals.purified(message.purified))); value.setPacketHandled(true);},
   Optional.of(NetworkDirection.PLAY_TO_CLIENT));
  // No payload; arrival alone triggers SwordLordDeathMusic.finale on the client.
  CHANNEL.registerMessage(29, FinaleMusic.class,
   (message, buffer) -> {},
   buffer -> new FinaleMusic(),
   (message, context) -> {NetworkEvent.Context value = context.get(); value.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> SwordLordDeathMusic.finale())); value.setPacketHandled(true);},
   Optional.of(NetworkDirection.PLAY_TO_CLIENT));
 }

 /**
  * The records below are message payloads, and their components are exactly what the matching
  * encoder writes. Adding a component means updating both the encoder and the decoder in register.
  */
 public record AscensionState(boolean unlocked) {}
 public record AscensionRequest() {}
 public record AscensionOpen(boolean allowed) {}
 public record AscensionCast(int skill) {}
 public record MageCastCue(int entityId, int element, int kind, int ticks) {}
 public record CathedralLightState(int base) {}
 public record SnowCast(boolean storm) {}
 public record MazeState(boolean purified) {}
 public record FinaleMusic() {}
 public record MasteryToggle() {}
 public record MasteryState(boolean unlocked, boolean active) {}
 public record AbilityTime(int phase, int time) {}
 /**
  * token is sent with writeInt and spirit with writeDouble, unlike the other ints, so their
  * readers must stay readInt and readDouble.
  */
 public record SaintSelection(int token, int limit, int level, double spirit, int owned, boolean creative) {}
 public record SaintConfirm(int token, int count) {}
 public record TimeState(float speed) {}
 public record Cast(boolean use) {}

 /**
  * Wire layout: a flag, an origin, a yaw, then age and duration.
  */
 public record Effect(boolean rain, Vec3 origin, float yaw, int age, int duration) {
  /**
   * Fills duration from rain: 200 when rain is true, 16 otherwise, so Effect(true, origin, yaw, 0)
   * carries duration 200.
   */
  public Effect(boolean rain, Vec3 origin, float yaw, int age) {
   this(rain, origin, yaw, age, rain ? 200 : 16);
  }

  /**
   * Order is rain, origin's three double fields, yaw, age, duration; decode reads in exactly this
   * order.
   */
  void encode(FriendlyByteBuf buffer) {
   buffer.writeBoolean(rain); buffer.writeDouble(origin.f_82479_); buffer.writeDouble(origin.f_82480_); buffer.writeDouble(origin.f_82481_); buffer.writeFloat(yaw); buffer.m_130130_(age); buffer.m_130130_(duration);
  }

  /**
   * Rebuilds origin from three doubles and calls the five-argument constructor, so the received
   * duration is kept rather than recomputed from rain.
   */
  static Effect decode(FriendlyByteBuf buffer) {
   return new Effect(buffer.readBoolean(), new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()), buffer.readFloat(), buffer.m_130242_(), buffer.m_130242_());
  }
 }

 /**
  * Chooses which spell system handles a cast from the sending player. Active sword mastery is
  * checked first, then the stack from m_21205_, with SpellManager as the fallback for any other
  * item. Most branches receive message.use; the saint branch acts only when use is true.
  */
 private static void handleCast(Cast message, Supplier<NetworkEvent.Context> contextSupplier) {
  NetworkEvent.Context context = contextSupplier.get();
  context.enqueueWork(() -> {
   // getSender is null unless a player sent the packet to the server, so nothing is cast without
   // one.
   if (context.getSender() == null) return;
   ItemStack stack = context.getSender().m_21205_();
   // Checked before any item test, so while mastery is active the held item is ignored and every
   // cast goes to SwordIntentManager.
   if (SwordMastery.active(context.getSender())) SwordIntentManager.cast(context.getSender(), message.use);
   else if (stack.m_150930_(VoidArts.TALISMAN.get())) {
    if (context.getSender().m_6144_()) VoidArts.cast(context.getSender(), message.use);
    else if (message.use) VoidPhasing.begin(context.getSender());
   } else if (stack.m_150930_(BrilaTo.SAINT_TALISMAN.get())) {
    // Acts only when use is true; the else binds to the inner m_6144_ test, so true starts
    // SevenStars and false calls SaintSummoning.cast.
    if (message.use) if (context.getSender().m_6144_()) SevenStars.start(context.getSender()); else SaintSummoning.cast(context.getSender());
   } else if (stack.m_150930_(BrilaTo.AIR_TALISMAN.get())) {
    // Forwards both values of use to AirManager.
    AirManager.cast(context.getSender(), message.use);
   } else if (stack.m_150930_(BrilaTo.SWORD_INTENT.get())) SwordIntentManager.cast(context.getSender(), message.use);
   else if (stack.m_150930_(BrilaTo.LIGHTNING_SHARD.get()) || stack.m_150930_(BrilaTo.LIGHTNING_TALISMAN.get()) || stack.m_150930_(BrilaTo.THUNDER_BLADE.get())) ThunderManager.cast(context.getSender(), message.use);
   else if (stack.m_150930_(BrilaTo.BLADE.get())) {
    // use false with m_6144_ true fires FlameBarrageManager. use true calls BladeSpellManager with
    // the m_6144_ result as its flag. use false without m_6144_ does nothing.
    if (!message.use && context.getSender().m_6144_()) FlameBarrageManager.cast(context.getSender()); else if (message.use) BladeSpellManager.cast(context.getSender(), context.getSender().m_6144_());
   } else SpellManager.cast(context.getSender(), message.use);
  });
  // Runs right after queuing, before the queued work executes, so the packet counts as handled
  // even if the cast returns early.
  context.setPacketHandled(true);
 }

 private static void handleEffect(Effect message, Supplier<NetworkEvent.Context> contextSupplier) {
  NetworkEvent.Context context = contextSupplier.get();
  // DistExecutor runs the inner supplier only on a client, so ClientEffects is not loaded on a
  // dedicated server; enqueueWork moves the call from the network thread to the main thread.
  context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientEffects.add(message)));
  context.setPacketHandled(true);
 }

 public record ToggleFlight() {}
 public record FlightState(boolean active) {}

 /**
  * Toggles flight for the sending player; a packet with no sender is ignored.
  */
 private static void handleToggleFlight(ToggleFlight message, Supplier<NetworkEvent.Context> contextSupplier) {
  NetworkEvent.Context context = contextSupplier.get();
  context.enqueueWork(() -> {if (context.getSender() != null) AirFlightManager.toggle(context.getSender());});
  context.setPacketHandled(true);
 }

 /**
  * Applies the server's active flag through AirFlightClient.state.
  */
 private static void handleFlightState(FlightState message, Supplier<NetworkEvent.Context> contextSupplier) {
  NetworkEvent.Context context = contextSupplier.get();
  context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AirFlightClient.state(message.active)));
  context.setPacketHandled(true);
 }

 /**
  * kind is sent as one byte and read unsigned, so only kinds 0 to 255 round-trip; the other fields
  * follow record order.
  */
 public record ArcaneEffect(int kind, int entity, Vec3 origin, int duration, int age, float power) {
  void encode(FriendlyByteBuf buffer) {buffer.writeByte(kind); buffer.m_130130_(entity); buffer.writeDouble(origin.f_82479_); buffer.writeDouble(origin.f_82480_); buffer.writeDouble(origin.f_82481_); buffer.m_130130_(duration); buffer.m_130130_(age); buffer.writeFloat(power);}
  /**
   * Reads in encode's order; one mismatched read shifts every later field.
   */
  static ArcaneEffect decode(FriendlyByteBuf buffer) {return new ArcaneEffect(buffer.readUnsignedByte(), buffer.m_130242_(), new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()), buffer.m_130242_(), buffer.m_130242_(), buffer.readFloat());}
 }

 /**
  * Hands the decoded ArcaneEffect to ArcaneVisuals on the client main thread.
  */
 private static void handleArcane(ArcaneEffect message, Supplier<NetworkEvent.Context> contextSupplier) {NetworkEvent.Context context = contextSupplier.get(); context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ArcaneVisuals.add(message))); context.setPacketHandled(true);}

 /**
  * playerId and duration go through m_130130_, while mode travels as one byte, as set in register.
  */
 public record HandAnimation(int playerId, int mode, int duration) {}
 public record BossEffect(int kind, int id, Vec3 origin, int age, int duration, boolean phase, int casterId, int targetId, Vec3 direction) {
  /**
   * Defaults casterId and targetId to 0, and through the next constructor direction to (0, 0, 1).
   */
  public BossEffect(int kind, int id, Vec3 origin, int age, int duration, boolean phase) { this(kind, id, origin, age, duration, phase, 0, 0); }
  /**
   * Supplies direction (0, 0, 1), so callers of this form never hand a null vector to encode.
   */
  public BossEffect(int kind, int id, Vec3 origin, int age, int duration, boolean phase, int casterId, int targetId) { this(kind, id, origin, age, duration, phase, casterId, targetId, new Vec3(0, 0, 1)); }
  /**
   * Order: kind as a byte, id, origin, age, duration, phase, casterId, targetId, then direction;
   * kind must be 0 to 255 because decode reads it unsigned.
   */
  void encode(FriendlyByteBuf buffer) { buffer.writeByte(kind); buffer.m_130130_(id); buffer.writeDouble(origin.f_82479_); buffer.writeDouble(origin.f_82480_); buffer.writeDouble(origin.f_82481_); buffer.m_130130_(age); buffer.m_130130_(duration); buffer.writeBoolean(phase); buffer.m_130130_(casterId); buffer.m_130130_(targetId); buffer.writeDouble(direction.f_82479_); buffer.writeDouble(direction.f_82480_); buffer.writeDouble(direction.f_82481_); }
  /**
   * Mirrors encode field by field and rebuilds origin and direction from three doubles each.
   */
  static BossEffect decode(FriendlyByteBuf buffer) { return new BossEffect(buffer.readUnsignedByte(), buffer.m_130242_(), new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()), buffer.m_130242_(), buffer.m_130242_(), buffer.readBoolean(), buffer.m_130242_(), buffer.m_130242_(), new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble())); }
 }
 // Routes boss effects to the client renderer responsible for their kind.
 private static void handleBoss(BossEffect message, Supplier<NetworkEvent.Context> contextSupplier) {NetworkEvent.Context context = contextSupplier.get(); context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {if (message.kind == SnowMagic.SKY_EFFECT || message.kind == SnowMagic.SHIELD_EFFECT || message.kind == SnowMagic.ARC_EFFECT) SnowVisuals.add(message); else if (message.kind >= 34 && message.kind <= 36) LichVisuals.add(message); else if (message.kind == SwordMastery.UNITY_EFFECT) SwordUnityVisuals.add(message); else SwordLordTechniqueRenderer.add(message);})); context.setPacketHandled(true);}
 /**
  * kind is a byte read unsigned; origin precedes vector, and duration precedes age, as in the
  * record.
  */
 public record WindEffect(int kind, int id, Vec3 origin, Vec3 vector, int duration, int age, float roll) {
  void encode(FriendlyByteBuf buffer) {buffer.writeByte(kind); buffer.m_130130_(id); buffer.writeDouble(origin.f_82479_); buffer.writeDouble(origin.f_82480_); buffer.writeDouble(origin.f_82481_); buffer.writeDouble(vector.f_82479_); buffer.writeDouble(vector.f_82480_); buffer.writeDouble(vector.f_82481_); buffer.m_130130_(duration); buffer.m_130130_(age); buffer.writeFloat(roll);}
  /**
   * Reads origin and then vector as three doubles each; swapping them against encode would swap
   * the two vectors.
   */
  static WindEffect decode(FriendlyByteBuf buffer) {return new WindEffect(buffer.readUnsignedByte(), buffer.m_130242_(), new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()), new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()), buffer.m_130242_(), buffer.m_130242_(), buffer.readFloat());}
 }

 /**
  * Passes the decoded WindEffect to WindRenderer on the client.
  */
 private static void handleWind(WindEffect message, Supplier<NetworkEvent.Context> contextSupplier) {NetworkEvent.Context context = contextSupplier.get(); context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> WindRenderer.add(message))); context.setPacketHandled(true);}

 /**
  * positions and directions are parallel arrays. encode reads directions[i] for each position, so
  * directions needs at least as many entries as positions, and the count must be 1 to 243 to
  * decode.
  */
 public record SwordSwarm(int id, int age, Vec3 origin, Vec3[] positions, Vec3[] directions) {
  // Positions are sent as float offsets from the origin.
  void encode(FriendlyByteBuf buffer) {
   // Only origin is sent as doubles; the count written last here is what decode validates.
   buffer.m_130130_(id); buffer.m_130130_(age); buffer.writeDouble(origin.f_82479_); buffer.writeDouble(origin.f_82480_); buffer.writeDouble(origin.f_82481_); buffer.m_130130_(positions.length);
   for (int i = 0; i < positions.length; i++) {
    // Subtracting origin first keeps the values small, so the float cast loses little. For
    // example, a sword at x 1000000.3 with origin x 1000000.0 sends about 0.3. Casting the
    // absolute x to float would round it to 1000000.3125.
    Vec3 relative = positions[i].m_82546_(origin), direction = directions[i]; buffer.writeFloat((float) relative.f_82479_); buffer.writeFloat((float) relative.f_82480_); buffer.writeFloat((float) relative.f_82481_);
    // Directions are sent as absolute float components, not as offsets.
    buffer.writeFloat((float) direction.f_82479_); buffer.writeFloat((float) direction.f_82480_); buffer.writeFloat((float) direction.f_82481_);
   }
  }
  /**
   * Validates the count before allocating, so a count below 1 or above 243 throws instead of
   * building an empty or oversized array.
   */
  static SwordSwarm decode(FriendlyByteBuf buffer) {
   // Reads id, age and origin in encode's order before the count.
   int id = buffer.m_130242_(), age = buffer.m_130242_(); Vec3 origin = new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()); int count = buffer.m_130242_();
   if (count < 1 || count > 243) throw new IllegalArgumentException("Invalid sword count"); Vec3[] positions = new Vec3[count], directions = new Vec3[count];
   // Adds each float offset back to origin to restore absolute positions; directions are rebuilt
   // directly from their floats.
   for (int i = 0; i < count; i++) { positions[i] = origin.m_82520_(buffer.readFloat(), buffer.readFloat(), buffer.readFloat()); directions[i] = new Vec3(buffer.readFloat(), buffer.readFloat(), buffer.readFloat()); }
   return new SwordSwarm(id, age, origin, positions, directions);
  }
 }

 /**
  * Hands the swarm to SwordVisuals.swarm on the client.
  */
 private static void handleSwarm(SwordSwarm message, Supplier<NetworkEvent.Context> contextSupplier) {NetworkEvent.Context context = contextSupplier.get(); context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> SwordVisuals.swarm(message))); context.setPacketHandled(true);}

 /**
  * Starts the animation on the client through BladeHandAnimation.start.
  */
 private static void handleAnimation(HandAnimation message, Supplier<NetworkEvent.Context> contextSupplier) {NetworkEvent.Context context = contextSupplier.get(); context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BladeHandAnimation.start(message))); context.setPacketHandled(true);}
 /**
  * coverage is the last field on the wire; the shorter constructors default roll to 0,
  * enchantLevel to 0 and coverage to 64.
  */
 public record BladeEffect(int kind, int id, Vec3 origin, Vec3 direction, int age, float roll, int enchantLevel, float coverage) {
  public BladeEffect(int kind, int id, Vec3 origin, Vec3 direction, int age, float roll, int enchantLevel) { this(kind, id, origin, direction, age, roll, enchantLevel, 64f); }
  /**
   * Shortest form: roll 0 and enchantLevel 0, which in turn gives coverage 64.
   */
  public BladeEffect(int kind, int id, Vec3 origin, Vec3 direction, int age) { this(kind, id, origin, direction, age, 0f, 0); }
  public BladeEffect(int kind, int id, Vec3 origin, Vec3 direction, int age, float roll) { this(kind, id, origin, direction, age, roll, 0); }
  /**
   * Same kind-as-byte layout as the other effects, with roll, enchantLevel and coverage after age.
   */
  void encode(FriendlyByteBuf buffer) { buffer.writeByte(kind); buffer.m_130130_(id); buffer.writeDouble(origin.f_82479_); buffer.writeDouble(origin.f_82480_); buffer.writeDouble(origin.f_82481_); buffer.writeDouble(direction.f_82479_); buffer.writeDouble(direction.f_82480_); buffer.writeDouble(direction.f_82481_); buffer.m_130130_(age); buffer.writeFloat(roll); buffer.m_130130_(enchantLevel); buffer.writeFloat(coverage); }
  /**
   * The enchantLevel read is passed through EnchantmentSpellMath.fire before it is stored, so the
   * client record may hold a different value from the one encoded.
   */
  static BladeEffect decode(FriendlyByteBuf buffer) { return new BladeEffect(buffer.readUnsignedByte(), buffer.m_130242_(), new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()), new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()), buffer.m_130242_(), buffer.readFloat(), EnchantmentSpellMath.fire(buffer.m_130242_()), buffer.readFloat()); }
 }

 /**
  * Hands the decoded BladeEffect to BladeVisuals on the client.
  */
 private static void handleBladeEffect(BladeEffect message, Supplier<NetworkEvent.Context> contextSupplier) {
  NetworkEvent.Context context = contextSupplier.get();
  context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BladeVisuals.add(message)));
  context.setPacketHandled(true);
 }

 /**
  * kind is a byte read unsigned; scale sits between duration and entityId on the wire.
  */
 public record ElectricEffect(int kind, int id, Vec3 origin, Vec3 vector, int duration, float scale, int entityId) {
  void encode(FriendlyByteBuf buffer) {buffer.writeByte(kind); buffer.m_130130_(id); buffer.writeDouble(origin.f_82479_); buffer.writeDouble(origin.f_82480_); buffer.writeDouble(origin.f_82481_); buffer.writeDouble(vector.f_82479_); buffer.writeDouble(vector.f_82480_); buffer.writeDouble(vector.f_82481_); buffer.m_130130_(duration); buffer.writeFloat(scale); buffer.m_130130_(entityId);}
  static ElectricEffect decode(FriendlyByteBuf buffer) {return new ElectricEffect(buffer.readUnsignedByte(), buffer.m_130242_(), new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()), new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()), buffer.m_130242_(), buffer.readFloat(), buffer.m_130242_());}
 }

 /**
  * Hands the decoded ElectricEffect to ElectricVisuals.
  */
 private static void handleElectric(ElectricEffect message, Supplier<NetworkEvent.Context> contextSupplier) {NetworkEvent.Context context = contextSupplier.get(); context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ElectricVisuals.add(message))); context.setPacketHandled(true);}
 /**
  * The chain of shorter constructors fills roll, enchantLevel, coverage and visualSize from the
  * right.
  */
 public record SwordEffect(int kind, int id, Vec3 origin, Vec3 vector, int duration, int entityId, float scale, float roll, int enchantLevel, float coverage, float visualSize) {
  /**
   * visualSize defaults to 1.0, the top of the range decode allows.
   */
  public SwordEffect(int kind, int id, Vec3 origin, Vec3 vector, int duration, int entityId, float scale, float roll, int enchantLevel, float coverage) { this(kind, id, origin, vector, duration, entityId, scale, roll, enchantLevel, coverage, 1.0f); }
  /**
   * Default coverage depends on kind: 50 for kind 2 and 64 for any other kind.
   */
  public SwordEffect(int kind, int id, Vec3 origin, Vec3 vector, int duration, int entityId, float scale, float roll, int enchantLevel) { this(kind, id, origin, vector, duration, entityId, scale, roll, enchantLevel, kind == 2 ? 50f : 64f); }
  /**
   * Sets roll and enchantLevel to 0, after which the kind-based coverage default applies.
   */
  public SwordEffect(int kind, int id, Vec3 origin, Vec3 vector, int duration, int entityId, float scale) { this(kind, id, origin, vector, duration, entityId, scale, 0f, 0); }
  public SwordEffect(int kind, int id, Vec3 origin, Vec3 vector, int duration, int entityId, float scale, float roll) { this(kind, id, origin, vector, duration, entityId, scale, roll, 0); }
  /**
   * Order follows the record exactly, with visualSize last.
   */
  void encode(FriendlyByteBuf buffer) {buffer.writeByte(kind); buffer.m_130130_(id); buffer.writeDouble(origin.f_82479_); buffer.writeDouble(origin.f_82480_); buffer.writeDouble(origin.f_82481_); buffer.writeDouble(vector.f_82479_); buffer.writeDouble(vector.f_82480_); buffer.writeDouble(vector.f_82481_); buffer.m_130130_(duration); buffer.m_130130_(entityId); buffer.writeFloat(scale); buffer.writeFloat(roll); buffer.m_130130_(enchantLevel); buffer.writeFloat(coverage); buffer.writeFloat(visualSize);}
  /**
   * On receipt, enchantLevel passes through EnchantmentSpellMath.sharp and visualSize is clamped
   * to 0.2 to 1, so a sent 1.5 becomes 1 and 0.1 becomes 0.2.
   */
  static SwordEffect decode(FriendlyByteBuf buffer) {return new SwordEffect(buffer.readUnsignedByte(), buffer.m_130242_(), new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()), new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()), buffer.m_130242_(), buffer.m_130242_(), buffer.readFloat(), buffer.readFloat(), EnchantmentSpellMath.sharp(buffer.m_130242_()), buffer.readFloat(), Math.max(0.2f, Math.min(1f, buffer.readFloat())));}
 }

 /**
  * Hands the decoded SwordEffect to SwordVisuals on the client.
  */
 private static void handleSword(SwordEffect message, Supplier<NetworkEvent.Context> contextSupplier) {NetworkEvent.Context context = contextSupplier.get(); context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> SwordVisuals.add(message))); context.setPacketHandled(true);}
}
