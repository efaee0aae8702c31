/*
 * Runs two spell kinds per server level: a short blade wave that widens in a ring in front of the
 * caster, and a ritual that later rains falling orbs over a disc. cast and castNpc build a
 * BladeSpell, store it in ACTIVE under its level and broadcast its effect packet. The END-phase
 * level tick then advances every spell and drops the finished ones. Ritual spells own Orb objects
 * that fall, burn and push nearby targets once each, and splash on surfaces they pass. nextId
 * numbers spells, orbs and splashes alike, and login or dimension changes resend the live state to
 * that player.
 */
package dev.brilato;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/** Server-side blade waves and fire-rain rituals, with their falling orbs and impact damage. */
@Mod.EventBusSubscriber(modid = "brilato")
public final class BladeSpellManager {
  /**
   * Spells grouped by the identity of their level; a level's entry is removed once its list
   * empties, on cancel, or by the clear on server stop.
   */
  private static final Map<ServerLevel, List<BladeSpell>> ACTIVE = new IdentityHashMap<>();
  /**
   * One counter shared by spell, orb and splash ids; it is pre-incremented, so the first id after
   * a reset to 0 is 1.
   */
  private static int nextId;

  private BladeSpellManager() {}

  /**
   * Drops every spell of the level at once without sending type-4 end packets, so clients are not
   * told to remove their effects.
   */
  public static void cancel(ServerLevel level) {
    ACTIVE.remove(level);
  }

  /**
   * Returns false on any rejection before anything is spent. The checks run in this order: the
   * shared gate, where ritual must equal player.m_6144_() and the held stack must match
   * BrilaTo.BLADE; then the config switch, the stored ritual cooldown and one live ritual per
   * owner; then durability. A ritual costs 200 durability and a plain cast costs 20.
   */
  public static boolean cast(ServerPlayer player, boolean ritual) {
    ItemStack stack = player.m_21205_();
    if (!player.m_6084_() || player.m_5833_() || ritual != player.m_6144_() || !stack.m_150930_(BrilaTo.BLADE.get())
        || player.m_36335_().m_41519_(stack.m_41720_())) {
      return false;
    }
    ServerLevel level = player.m_284548_();
    if (ritual && !ArtifactConfig.FIRE_SKY.get()) {
      return false;
    }
    // The cooldown is kept in ticks and shown in whole seconds rounded up: 21 ticks gives (21 +
    // 19) / 20 = 2.
    int cooldown = cooldownRemaining(player);
    if (ritual && cooldown > 0) {
      player.m_5661_(Component.m_237110_("message.brilato.ritual_cooldown", (cooldown + 19) / 20), true);
      SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SpellNetwork.HandAnimation(player.m_19879_(), 3, cooldown));
      return false;
    }
    // A player may own only one ritual at a time in the same level.
    if (ritual && ACTIVE.getOrDefault(level, List.of()).stream().anyMatch(s -> s.ritual && s.owner.equals(player.m_20148_()))) {
      player.m_5661_(Component.m_237115_("message.brilato.ritual_active"), true);
      return false;
    }
    int cost = ritual ? 200 : 20;
    // The durability check is skipped when player.m_150110_().f_35937_ is set; otherwise max minus
    // current damage must reach ArtifactCosts.required, and that required amount is what the
    // message shows.
    if (!player.m_150110_().f_35937_ && stack.m_41776_() - stack.m_41773_() < ArtifactCosts.required(player, cost)) {
      player.m_5661_(Component.m_237110_("message.brilato.low_durability", ArtifactCosts.required(player, cost)), true);
      return false;
    }
    // A plain wave starts 0.35 below player.m_146892_(). A ritual starts 48 above the player,
    // capped 8 below level.m_151558_(), and is then moved over the aimed ground point.
    Vec3 origin = ritual ? new Vec3(player.m_20185_(), Math.min(level.m_151558_() - 8, player.m_20186_() + 48.0), player.m_20189_()) : player.m_146892_().m_82520_(0, -0.35, 0);
    if (ritual) {
      Vec3 hit = SpellAim.ground(player, 64.0);
      if (hit == null) { player.m_5661_(Component.m_237115_("message.brilato.intent_target"), true); return false; }
      // The height is at least 8 above the hit: with the player at y 64 and a hit at y 120,
      // max(128, 112) gives 128.
      origin = new Vec3(hit.f_82479_, Math.max(hit.f_82480_ + 8.0, Math.min(level.m_151558_() - 8, player.m_20186_() + 48.0)), hit.f_82481_);
    }
    BladeSpell spell = new BladeSpell(player, ritual, origin, player.m_20154_(), ++nextId);
    ACTIVE.computeIfAbsent(level, ignored -> new ArrayList<>()).add(spell);
    if (ritual) {
      MagicAdvancements.grant(player, "fire_ritual");
      CompoundTag data = player.getPersistentData().m_128469_(net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
      // Stores the tick at which the ritual is ready again, 600 ahead, which cooldownRemaining
      // later reads back; the tag is written back so the value persists.
      data.m_128356_("brilatoSkyReadyTick", level.m_7654_().m_129783_().m_46467_() + 600);
      player.getPersistentData().m_128365_(net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG, data);
      SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SpellNetwork.HandAnimation(player.m_19879_(), 3, 600));
    }
    send(level, spell.packet(), null);
    if (ritual) {
      SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SpellNetwork.HandAnimation(player.m_19879_(), 0, 200));
    } else {
      SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SpellNetwork.HandAnimation(player.m_19879_(), 10, 18));
    }
    // Costs are taken only after the spell is registered. Only plain casts also pay skillHealth
    // and get a 10-tick item cooldown, while rituals rely on the stored 600-tick cooldown.
    stack.m_41622_(cost, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
    if (!ritual) ArtifactCosts.skillHealth(player, cost);
    SpellExperience.cast(player, ritual ? 200 : 30);
    if (!ritual) player.m_36335_().m_41524_(stack.m_41720_(), 10);
    player.m_21011_(InteractionHand.MAIN_HAND, true);
    level.m_5594_(null, player.m_20183_(), ritual ? SoundEvents.f_11736_ : SoundEvents.f_11705_, SoundSource.PLAYERS, 2.0f, ritual ? 0.6f : 0.7f);
    return true;
  }

  /**
   * Skips every check, cost, sound and hand animation; origin and direction are used as given.
   */
  public static void castNpc(Hierophant hierophant, boolean ritual, Vec3 origin, Vec3 direction) {
    ServerLevel level = (ServerLevel) hierophant.m_9236_();
    BladeSpell spell = new BladeSpell(hierophant, ritual, origin, direction, ++nextId);
    ACTIVE.computeIfAbsent(level, ignored -> new ArrayList<>()).add(spell);
    send(level, spell.packet(), null);
  }

  /**
   * A null target broadcasts to everyone in the level's dimension; otherwise only that player
   * receives the packet.
   */
  static void send(ServerLevel level, SpellNetwork.BladeEffect packet, ServerPlayer targeted) {
    if (targeted == null) SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_), packet);
    else SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> targeted), packet);
  }

  /**
   * Clamps the stored ready tick minus the current tick into 0..600. For example, ready at 1000
   * and now 700 gives 300, while now 1200 gives 0.
   */
  private static int cooldownRemaining(ServerPlayer player) {
    return (int) Math.min(600L,
        Math.max(0L, player.getPersistentData().m_128469_(net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG).m_128454_("brilatoSkyReadyTick")
        - player.m_284548_().m_7654_().m_129783_().m_46467_()));
  }

  /**
   * TimeMagic.step is consulted for every server level in both phases; when it returns false,
   * spells are frozen for that tick. Spells advance only in the END phase.
   */
  @SubscribeEvent
  public static void tick(TickEvent.LevelTickEvent event) {
    if (event.level instanceof ServerLevel serverLevel && !TimeMagic.step(serverLevel)) return;
    if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
    List<BladeSpell> active = ACTIVE.get(level);
    if (active == null) return;
    // A spell's tick returns true once it is finished; empty lists are removed so the map does not
    // keep idle levels.
    active.removeIf(spell -> spell.tick(level));
    if (active.isEmpty()) ACTIVE.remove(level);
  }

  @SubscribeEvent
  public static void stopped(ServerStoppedEvent event) { ACTIVE.clear(); nextId = 0; }

  @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) { sync(event); }
  @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) { sync(event); }
  /**
   * Sends the player their ritual cooldown animation (type 3). It then resends each live spell in
   * their level with its current age, and each live orb as a type-2 packet with the orb's age, so
   * a late arrival sees effects already under way.
   */
  private static void sync(PlayerEvent event) {
    if (!(event.getEntity() instanceof ServerPlayer player)) return;
    SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SpellNetwork.HandAnimation(player.m_19879_(), 3, cooldownRemaining(player)));
    for (BladeSpell spell : ACTIVE.getOrDefault(player.m_284548_(), List.of())) {
      send(player.m_284548_(), spell.packet(), player);
      for (Orb orb : spell.orbs) {
        send(player.m_284548_(), new SpellNetwork.BladeEffect(2, orb.id, orb.pos, Vec3.f_82478_, orb.age, 0, orb.fireAspect), player);
      }
    }
  }

  /**
   * One cast's state: age counts ticks since the cast, hit makes each entity take the wave only
   * once, and orbs holds the ritual's falling orbs.
   */
  static final class BladeSpell {
    final UUID owner; final boolean ritual; final Vec3 origin; final Vec3 forward; final Vec3 side; final Vec3 normal;
    final int id; final int fireSeconds; final int casterEntityId; final int fireAspect; final int activeEnd; final int visualEnd;
    final double coverage;
    final float roll;
    final Set<UUID> hit = new HashSet<>(); final List<Orb> orbs = new ArrayList<>(); int age;

    /**
     * Builds the blade's frame. forward is the normalized look, horizontal is (cos yaw, 0, sin
     * yaw), and lean is forward crossed with horizontal. side turns horizontal toward lean by
     * roll, and normal is forward crossed with side. Plain casts get a roll of ±15° to ±80°; a
     * ritual's roll of 0 leaves side equal to horizontal.
     */
    BladeSpell(LivingEntity owner, boolean ritual, Vec3 origin, Vec3 look, int id) {
      this.owner = owner.m_20148_(); this.ritual = ritual; this.origin = origin; this.forward = look.m_82541_(); this.id = id;
      double yaw = Math.toRadians(owner.m_146908_());
      Vec3 horizontal = new Vec3(Math.cos(yaw), 0.0, Math.sin(yaw));
      Vec3 lean = forward.m_82537_(horizontal).m_82541_();
      // Plain casts tilt the blade plane by a random roll; rituals stay flat.
      this.roll = ritual ? 0.0f : (float) Math.toRadians((owner.m_217043_().m_188499_() ? 1.0 : -1.0) * (15.0 + owner.m_217043_().m_188500_() * 65.0));
      this.side = horizontal.m_82490_(Math.cos(roll)).m_82549_(lean.m_82490_(Math.sin(roll)));
      this.normal = forward.m_82537_(side).m_82541_();
      // A Hierophant uses fixed values (radius 74, fire level 2, 11 fire seconds); others read
      // them from the held item.
      this.coverage = owner instanceof Hierophant ? 74.0 : ArtifactRange.radius(64.0, owner.m_21205_());
      this.fireAspect = owner instanceof Hierophant ? 2 : FlameBladeItem.fireLevel(owner.m_21205_()); this.fireSeconds = owner instanceof Hierophant ? 11 : FlameBladeItem.fireSeconds(owner.m_21205_());
      // Orbs spawn from age 200 until activeEnd; visualEnd keeps the spell alive 120 ticks longer
      // so late orbs can land.
      activeEnd = 200 + DurationMath.fireRain(fireAspect); visualEnd = activeEnd + 120;
      this.casterEntityId = owner.m_19879_();
    }
    /**
     * Type 0 is a plain wave and type 1 a ritual; the packet carries the current age so resent
     * copies line up with the server.
     */
    SpellNetwork.BladeEffect packet() { return new SpellNetwork.BladeEffect(ritual ? 1 : 0, id, origin, forward, age, roll, fireAspect, (float) coverage); }
    /**
     * Returns true when the spell should be removed.
     */
    boolean tick(ServerLevel level) {
      LivingEntity owner = level.m_8791_(this.owner) instanceof LivingEntity living ? living : null;
      // If the owner is gone, dead or in another level, every effect is ended with type-4 packets
      // and a ritual also stops the caster's hand animation for the whole dimension.
      if (owner == null || !owner.m_6084_() || owner.m_9236_() != level) {
        send(level, new SpellNetwork.BladeEffect(4, id, origin, Vec3.f_82478_, age), null);
        for (Orb orb : orbs) send(level, new SpellNetwork.BladeEffect(4, orb.id, orb.pos, Vec3.f_82478_, 0), null);
        if (ritual) SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_),
            new SpellNetwork.HandAnimation(casterEntityId, 2, 0));
        return true;
      }
      if (!ritual) {
        damageWave(level, owner);
        // A wave lasts 16 ticks; damage is applied before age grows, so the first ring uses age 0.
        return ++age >= 8 * 2;
      }
      // Every 20 ticks of the active phase, a ServerPlayer owner in GameType.SURVIVAL pays
      // ArtifactCosts.health.
      if (age < activeEnd && age % 20 == 0 && owner instanceof ServerPlayer player && player.f_8941_.m_9290_() == GameType.SURVIVAL) {
        ArtifactCosts.health(player, true);
      }
      // Age 200 is when the rain starts, marked for the owner by an animation and a sound.
      if (age == 200 && owner instanceof ServerPlayer) {
        SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> (ServerPlayer) owner),
            new SpellNetwork.HandAnimation(owner.m_19879_(), 2, 0));
        level.m_5594_(null, owner.m_20183_(), SoundEvents.f_11860_, SoundSource.PLAYERS, 1.5f, 0.55f);
      }
      if (age >= 200 && age < activeEnd) {
        // EnchantmentSpellMath.rainThisTick decides how many orbs to try for this tick from the
        // ticks elapsed since the rain began.
        for (int i = 0; i < EnchantmentSpellMath.rainThisTick(age - 200, fireAspect); i++) {
          // Up to six tries to find a loaded point inside the covered disc.
          for (int attempt = 0; attempt < 6; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            // The square root spreads points evenly over the disc's area instead of bunching them
            // at the centre.
            double distance = Math.sqrt(level.f_46441_.m_188500_()) * coverage;
            Vec3 point = origin.m_82520_(Math.cos(angle) * distance, -0.6, Math.sin(angle) * distance);
            if (!level.m_46805_(BlockPos.m_274446_(point))) continue;
            // A protected point is intercepted and ends this orb's tries, so it is not moved
            // elsewhere.
            if (DefenseArray.protectsSpellPoint(level, point, owner.m_20182_())) {
              DefenseArray.interceptSpell(level, owner.m_20182_(), point, point, 30.0f);
              break;
            }
            Orb orb = new Orb(++nextId, point, fireAspect);
            orbs.add(orb);
            send(level, new SpellNetwork.BladeEffect(2, orb.id, point, Vec3.f_82478_, 0, 0, fireAspect), null);
            break;
          }
        }
      }
      // Orbs keep ticking past activeEnd; the spell ends only when age has reached visualEnd and
      // no orb is left.
      orbs.removeIf(orb -> orb.tick(level, owner, fireSeconds));
      return ++age >= visualEnd && orbs.isEmpty();
    }

    /**
     * The ring grows 4 blocks per tick, with inner = 4·age and outer = min(64, inner + 4). Age 5
     * gives 20..24 and age 15 gives 60..64. The box is padded by 3.
     */
    void damageWave(ServerLevel level, LivingEntity caster) {
      double inner = age * 4.0;
      double radius = Math.min(64.0, inner + 4.0);
      AABB box = new AABB(origin, origin).m_82400_(radius + 3.0);
      // Thaws points that are not behind the origin, lie in the ring with a 0.55 tolerance, and
      // are within 2.55 of the blade plane.
      SnowStatue.thawIn(level, box, caster, point -> {
        Vec3 local = point.m_82546_(origin);
        double v = local.m_82526_(forward), r = Math.hypot(v, local.m_82526_(side));
        return v >= -0.55 && r + 0.55 >= inner && r - 0.55 <= radius && Math.abs(local.m_82526_(normal)) <= 2.55;
      });
      // The same ring test, widened by half the larger of the target's two size values, with 1.80
      // allowed off the blade plane.
      for (LivingEntity target : level.m_6443_(LivingEntity.class, box, e -> valid(e, owner) && !hit.contains(e.m_20148_()))) {
        Vec3 rel = target.m_20191_().m_82399_().m_82546_(origin);
        double margin = Math.max(target.m_20205_(), target.m_20206_()) * 0.5;
        double along = rel.m_82526_(forward), flat = rel.m_82526_(side), height = Math.abs(rel.m_82526_(normal));
        double distance = Math.hypot(along, flat);
        if (along < -margin || distance > 64.0 + margin || distance + margin < inner || distance - margin > radius
            || height > 1.80 + margin) continue;
        // The target is recorded before the block check, so a blocked target is not tried again by
        // this wave.
        hit.add(target.m_20148_());
        if (NpcSpellSupport.blocked(target, NpcSpellSupport.source(caster), 24.0f + EnchantmentSpellMath.fireBonus(fireAspect))) continue;
        target.m_20254_(fireSeconds);
        NpcSpellSupport.hurtFire(target, NpcSpellSupport.source(caster), 24.0f + EnchantmentSpellMath.fireBonus(fireAspect));
      }
    }
  }

  /**
   * SnowQueen is never a target; all other rules come from NpcSpellSupport.valid.
   */
  static boolean valid(LivingEntity entity, UUID owner) {
    return !(entity instanceof SnowQueen) && NpcSpellSupport.valid(entity, owner);
  }

  /**
   * Bursts within 8 blocks. Damage is scaled by 1 + fireBonus/30, so a bonus of 6 gives ×1.2. The
   * push points away from origin and fades to zero at 8 blocks, so at distance 2 it is 0.75 × 0.75
   * = 0.5625, with at least 0.12 upward.
   */
  static void explode(ServerLevel level, LivingEntity owner, Vec3 origin, int fireSeconds, int id, int fireAspect) {
    SnowStatue.thawIn(level, new AABB(origin, origin).m_82400_(8.0), owner, point -> point.m_82557_(origin) < 64.0);
    for (LivingEntity target : level.m_6443_(LivingEntity.class, new AABB(origin, origin).m_82400_(8.0), e -> valid(e, owner.m_20148_()))) {
      double distance = target.m_20191_().m_82399_().m_82554_(origin);
      float damage = BladeMath.explosionDamage(distance) * (1.0f + EnchantmentSpellMath.fireBonus(fireAspect) / 30.0f);
      if (damage <= 0.0f) continue;
      origin.m_82520_(0, 0.25, 0);
      if (DefenseArray.protectsSpellPoint(level, target.m_20191_().m_82399_(), owner.m_20182_())) continue;
      if (NpcSpellSupport.blocked(target, NpcSpellSupport.source(owner), damage)) continue;
      target.m_20254_(fireSeconds);
      NpcSpellSupport.hurtFire(target, NpcSpellSupport.source(owner), damage);
      Vec3 push = target.m_20191_().m_82399_().m_82546_(origin).m_82541_().m_82490_(0.75 * (1.0 - distance / 8.0));
      target.m_5997_(push.f_82479_, Math.max(0.12, push.f_82480_), push.f_82481_);
    }
    // The effect and sound play even when nothing was hit.
    send(level, new SpellNetwork.BladeEffect(3, id, origin, Vec3.f_82478_, 0), null);
    level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, 1.4f, 0.7f + level.f_46441_.m_188501_() * 0.25f);
  }

  /**
   * Takes the fire level from the owner's held item.
   */
  static void explode(ServerLevel level, LivingEntity owner, Vec3 origin, int fireSeconds, int id) {
    explode(level, owner, origin, fireSeconds, id, FlameBladeItem.fireLevel(owner.m_21205_()));
  }

  /**
   * A falling orb: struck limits each entity to one hit per orb, and age drives BladeMath.orbFall.
   */
  static final class Orb {
    final int id; final int fireAspect; final Set<UUID> struck = new HashSet<>(); Vec3 pos; int age;
    Orb(int id, Vec3 pos, int fireAspect) { this.id = id; this.pos = pos; this.fireAspect = fireAspect; }
    Orb(int id, Vec3 pos) { this(id, pos, 0); }
    /**
     * Returns true when the orb is removed, after telling clients with a type-4 packet.
     */
    boolean tick(ServerLevel level, LivingEntity owner, int fireSeconds) {
      if (!level.m_46805_(BlockPos.m_274446_(pos))) { send(level, new SpellNetwork.BladeEffect(4, id, pos, Vec3.f_82478_, 0), null); return true; }
      Vec3 next = pos.m_82520_(0, -BladeMath.orbFall(age), 0);
      // Checks the segment from pos to next, so a defense array can stop the orb mid-fall.
      if (DefenseArray.interceptSpell(level, owner.m_20182_(), pos, next, 30.0f)) { send(level, new SpellNetwork.BladeEffect(4, id, pos, Vec3.f_82478_, 0), null); return true; }
      SnowStatue.thawIn(level, new AABB(pos, next).m_82377_(8.0, 1.0, 8.0), owner, point -> Math.hypot(point.f_82479_ - pos.f_82479_, point.f_82481_ - pos.f_82481_) < 8.0);
      // Searches 8 blocks horizontally but only over the vertical span of this tick's fall;
      // distance is measured in the horizontal plane.
      for (LivingEntity target : level.m_6443_(LivingEntity.class, new AABB(pos, next).m_82377_(8.0, 0.0, 8.0),
          e -> valid(e, owner.m_20148_()) && !struck.contains(e.m_20148_()))) {
        Vec3 center = target.m_20191_().m_82399_(); double distance = Math.hypot(center.f_82479_ - pos.f_82479_, center.f_82481_ - pos.f_82481_);
        float damage = BladeMath.explosionDamage(distance) * (1.0f + EnchantmentSpellMath.fireBonus(fireAspect) / 30.0f);
        if (damage <= 0.0f) continue;
        // Only targets that take positive damage are recorded, so one out of reach now can still
        // be struck on a later tick.
        struck.add(target.m_20148_());
        if (DefenseArray.protectsSpellPoint(level, center, owner.m_20182_())) continue;
        if (NpcSpellSupport.blocked(target, NpcSpellSupport.source(owner), damage)) continue;
        target.m_20254_(fireSeconds);
        NpcSpellSupport.hurtFire(target, NpcSpellSupport.source(owner), damage);
        Vec3 push = new Vec3(center.f_82479_ - pos.f_82479_, 0, center.f_82481_ - pos.f_82481_).m_82541_().m_82490_(0.75 * (1.0 - distance / 8.0));
        target.m_5997_(push.f_82479_, 0.12, push.f_82481_);
      }
      // Removes items within 8 blocks horizontally of the fall unless their spot is protected.
      for (ItemEntity item : level.m_45976_(ItemEntity.class, new AABB(pos, next).m_82377_(8.0, 0, 8.0))) {
        if (Math.hypot(item.m_20185_() - pos.f_82479_, item.m_20189_() - pos.f_82481_) <= 8.0
            && !DefenseArray.protectsSpellPoint(level, item.m_20182_(), owner.m_20182_())) {
          item.m_146870_();
        }
      }
      // Splash on every walkable surface the orb passes through this tick.
      for (int y = (int) Math.floor(pos.f_82480_); y >= Math.max(level.m_141937_(), (int) Math.floor(next.f_82480_)); y--) {
        BlockPos solid = BlockPos.m_274561_(pos.f_82479_, y, pos.f_82481_);
        if (level.m_8055_(solid).m_60812_(level, solid).m_83281_()) continue;
        BlockPos air = solid.m_7494_();
        if (!level.m_8055_(air).m_60812_(level, air).m_83281_()) continue;
        double ground = y + level.m_8055_(solid).m_60812_(level, solid).m_83297_(Direction.Axis.Y);
        if (ground > pos.f_82480_ || ground <= next.f_82480_) continue;
        Vec3 splash = new Vec3(pos.f_82479_, ground + 0.05, pos.f_82481_);
        if (DefenseArray.protectsSpellPoint(level, splash, owner.m_20182_())) continue;
        send(level, new SpellNetwork.BladeEffect(3, ++nextId, splash, Vec3.f_82478_, 0), null);
        level.m_6263_(null, splash.f_82479_, splash.f_82480_, splash.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, 0.9f, 0.8f);
        // One splash in five tries to place fire above the surface, if terrain protection allows
        // it, the spot passes m_60795_, and the fire state passes m_60710_.
        if (level.f_46441_.m_188501_() >= 0.2f) continue;
        BlockPos fire = solid.m_7494_();
        BlockState state = BaseFireBlock.m_49245_(level, fire);
        if (!CathedralTerrainProtection.blocked(level, fire, owner)
            && level.m_8055_(fire).m_60795_() && state.m_60710_(level, fire)) {
          level.m_46597_(fire, state);
        }
      }
      pos = next;
      // An orb lives at most 181 ticks, and less if it falls below level.m_141937_().
      if (++age > 180 || pos.f_82480_ < level.m_141937_()) {
        send(level, new SpellNetwork.BladeEffect(4, id, pos, Vec3.f_82478_, 0), null);
        return true;
      }
      return false;
    }
  }
}
