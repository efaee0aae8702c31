/*
 * Runs server-side lightning spells. Casts by players and by the Hierophant boss create
 * projectiles, waves, sky storms and abyss chasms, which are kept per level in a State and
 * advanced on every level tick until their tick method returns true. Damage goes through shock,
 * which can add a residual mark that the tick loop re-applies every 20 ticks until it lapses. Each
 * spell carries an integer id sent with every effect packet, and stopEffect later names that id.
 * When shard drops are enabled, lightning bolts joining a level are tracked so a struck rod block
 * can drop shards beside it.
 */
package dev.brilato;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightningRodBlock;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "brilato")
public final class ThunderManager {
	// Only pending rod strikes survive a cancel, so struck lightning rods still drop shards.
	public static void cancel(ServerLevel level) {
		// Removing the entry and then putting a fresh State back drops every projectile, wave,
		// sky, abyss and residual mark at once, while the same rod strike entries are kept.
		var removed = STATES.remove(level);
		if (removed == null || removed.rodBolts.isEmpty()) return;
		var copy = new State();
		copy.rodBolts.putAll(removed.rodBolts);
		STATES.put(level, copy);
	}

	/**
	 * Keyed by object identity, one State per level, shared by all static methods and wiped in
	 * stopped.
	 */
	private static final Map<ServerLevel, State> STATES = new IdentityHashMap<>();
	/**
	 * Ids are counted across all levels and restart at 1 when the server stops, so an id is unique
	 * only within one server run.
	 */
	private static int nextId = 1;
	/**
	 * Names the damage type brilato:lightning_magic, which source resolves from the level's
	 * registry on every hit.
	 */
	private static final ResourceKey<DamageType> ELECTRIC = ResourceKey.m_135785_(
			Registries.f_268580_, new ResourceLocation("brilato", "lightning_magic"));

	/**
	 * Creates states lazily; tick and sync use STATES.get instead, so they never create an empty
	 * State.
	 */
	private static State state(ServerLevel level) {
		return STATES.computeIfAbsent(level, key -> new State());
	}

	private static int id() {
		return nextId++;
	}

	/**
	 * Broadcasts to every player in the level's dimension. What scale and source mean depends on
	 * type: a burst radius for type 1, storm coverage for type 3, mark damage for type 4, and an
	 * entity id or a negated age elsewhere.
	 */
	private static void effect(
			ServerLevel level, int type, int id, Vec3 origin, Vec3 direction, int life, float scale, int source) {
		SpellNetwork.CHANNEL.send(
				PacketDistributor.DIMENSION.with(level::m_46472_),
				new SpellNetwork.ElectricEffect(type, id, origin, direction, life, scale, source));
	}

	/**
	 * Type 9 carries only the id; the vectors and numbers are zeroed.
	 */
	private static void stopEffect(ServerLevel level, int id) {
		effect(level, 9, id, Vec3.f_82478_, Vec3.f_82478_, 0, 0, 0);
	}

	/**
	 * Whatever m_8791_ returns for the owner UUID becomes both the direct and the causing entity
	 * of the damage.
	 */
	private static DamageSource source(ServerLevel level, UUID owner) {
		var entity = level.m_8791_(owner);
		return new DamageSource(
				level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(ELECTRIC),
				entity,
				entity);
	}

	private static boolean valid(LivingEntity entity, UUID owner) {
		return NpcSpellSupport.valid(entity, owner);
	}

	/**
	 * Blocking is tested with a combined value of damage plus five per residual point, so 12
	 * damage with residual 4 is offered as 32. The residual mark is applied only when hurtThunder
	 * reports that the hit landed.
	 */
	private static void shock(LivingEntity entity, UUID owner, float damage, int residual) {
		if (!(entity.m_9236_() instanceof ServerLevel level) || !valid(entity, owner)) return;
		if (NpcSpellSupport.blocked(entity, source(level, owner), damage + residual * 5)) return;

		if (NpcSpellSupport.hurtThunder(entity, source(level, owner), damage)) {
			residue(entity, owner, residual);
		}
	}

	// Lingering shock that deals its damage once per second until it expires.
	public static void residue(LivingEntity entity, UUID owner, int damage) {
		// Entities outside a server level, or ones that NpcSpellSupport.valid rejects for this
		// owner, get no mark.
		if (!(entity.m_9236_() instanceof ServerLevel level) || !valid(entity, owner)) return;
		var state = state(level);
		// Each entity has at most one mark, keyed by its UUID, so repeat hits refresh that mark
		// instead of stacking new ones.
		var mark = state.residuals.get(entity.m_20148_());
		var now = level.m_46467_();
		if (mark == null) {
			// A new mark lasts 100 ticks and pulses first 20 ticks after it is made.
			mark = new Residual(id(), owner, damage, now + 100, now + 20);
			state.residuals.put(entity.m_20148_(), mark);
		} else {
			// An equal or stronger hit takes over the damage and the owner; a weaker one keeps
			// both but still resets the expiry. A mark of 8 hit again for 4 stays at 8, with until
			// moved to now + 100.
			if (damage >= mark.damage) {
				mark.damage = damage;
				mark.owner = owner;
			}
			mark.until = now + 100;
		}
		// Every refresh resends the effect under the mark's own id. Scale carries the current mark
		// damage and source carries the entity's m_19879_ id.
		effect(level, 4, mark.id, entity.m_20191_().m_82399_(), Vec3.f_82478_, 100, mark.damage, entity.m_19879_());
	}

	private static void area(
			ServerLevel level, UUID owner, Vec3 center, double radius, float damage, int residual,
			Set<UUID> exclude, boolean falloff) {
		// One burst effect per call, sized by the radius.
		effect(level, 1, id(), center, Vec3.f_82478_, 12, (float) radius, 0);
		// The box query is a cube, so entities in its corners are dropped below by the true
		// distance check.
		for (var entity : level.m_6443_(
				LivingEntity.class,
				new AABB(center, center).m_82400_(radius),
				other -> valid(other, owner) && !exclude.contains(other.m_20148_()))) {
			double distance = entity.m_20191_().m_82399_().m_82554_(center);
			// Distance is measured from the bounding box centre and must be strictly under the
			// radius.
			if (distance >= radius) continue;

			// The ray starts 0.15 above the centre and aims at the entity's m_146892_ point. Only
			// a MISS, meaning no collider in between, lets the shock through.
			var result = level.m_45547_(new ClipContext(
					center.m_82520_(0, 0.15, 0),
					entity.m_146892_(),
					ClipContext.Block.COLLIDER,
					ClipContext.Fluid.NONE,
					entity));

			if (result.m_6662_() == HitResult.Type.MISS) {
				// With falloff, radius 8, damage 30 and distance 2 give 30 * (1 - 0.25) = 22.5.
				// Without falloff every target in reach takes the full damage.
				shock(entity, owner, falloff ? (float) (damage * (1 - distance / radius)) : damage, residual);
			}
		}
	}

	private static long clock(ServerPlayer player) {
		// Reads the clock through the server object, not directly from the player's level.
		// skyCooldown and cast store and compare against this same value.
		return player.m_284548_().m_7654_().m_129783_().m_46467_();
	}

	public static int skyCooldown(ServerPlayer player) {
		var persisted = player.getPersistentData().m_128469_("PlayerPersisted");
		// Remaining ticks are clamped to 0..600. A ready time of 1000 read at clock 700 gives 300.
		return (int) Math.min(600, Math.max(0, persisted.m_128454_("stmThunderSkyReady") - clock(player)));
	}

	private static void animation(ServerPlayer player, int type, int value) {
		// Sent only to this player, unlike effect, which reaches the whole dimension.
		SpellNetwork.CHANNEL.send(
				PacketDistributor.PLAYER.with(() -> player),
				new SpellNetwork.HandAnimation(player.m_19879_(), type, value));
	}

	/**
	 * Returns true only when a spell was actually cast. Mode comes from the held item, the
	 * secondary flag and m_6144_. Blade with secondary and m_6144_ casts sky; blade without
	 * secondary but with m_6144_ casts abyss. Talisman without secondary casts a wave. Every other
	 * accepted case fires a projectile.
	 */
	public static boolean cast(ServerPlayer player, boolean secondary) {
		if (!player.m_6084_() || player.m_5833_()) return false;
		var held = player.m_21205_();
		// The item cooldown is checked before anything else is read.
		if (player.m_36335_().m_41519_(held.m_41720_())) return false;
		var level = player.m_284548_();
		var state = state(level);
		boolean shard = held.m_150930_(BrilaTo.LIGHTNING_SHARD.get());
		boolean talisman = held.m_150930_(BrilaTo.LIGHTNING_TALISMAN.get());
		boolean blade = held.m_150930_(BrilaTo.THUNDER_BLADE.get());
		if (!shard && !talisman && !blade) return false;
		// A shard works only on the secondary action.
		if (shard && !secondary) return false;
		// A blade on the primary action needs m_6144_, which makes it the abyss.
		if (blade && !secondary && !player.m_6144_()) return false;
		boolean sky = blade && secondary && player.m_6144_();
		boolean abyss = blade && !secondary && player.m_6144_();
		if (sky && !ArtifactConfig.THUNDER_SKY.get() || abyss && !ArtifactConfig.ABYSS.get()) return false;
		if (sky && skyCooldown(player) > 0) {
			player.m_5661_(Component.m_237110_(
					"message.brilato.thunder_cooldown", (skyCooldown(player) + 19) / 20), true);
			animation(player, 5, skyCooldown(player));
			return false;
		}
		// Each player may have one sky and one abyss running in this level at a time.
		if (sky && state.skies.stream().anyMatch(value -> value.owner.equals(player.m_20148_()))
				|| abyss && state.abysses.stream().anyMatch(value -> value.owner.equals(player.m_20148_()))) {
			player.m_5661_(Component.m_237115_("message.brilato.thunder_active"), true);
			return false;
		}
		// Durability cost is 200 for sky, 20 for abyss, 2 for a blade bolt and 1 otherwise. Shards
		// skip this check and the f_35937_ flag bypasses it.
		int durabilityCost = sky ? 200 : abyss ? 20 : blade ? 2 : 1;
		if (!shard && !player.m_150110_().f_35937_ && !ArtifactCosts.canPay(held, player, durabilityCost)) {
			player.m_5661_(Component.m_237110_(
					"message.brilato.low_durability", ArtifactCosts.required(player, durabilityCost)), true);
			return false;
		}
		if (sky) {
			// A sky needs a ground target from SpellAim within 64; with none, nothing is paid or
			// started.
			var target = SpellAim.ground(player, 64);
			if (target == null) {
				player.m_5661_(Component.m_237115_("message.brilato.intent_target"), true);
				return false;
			}
			var value = new Sky(player, id(), target);
			state.skies.add(value);
			// The direction's x field carries sharpness, life is visualEnd and scale is the
			// coverage radius.
			effect(level, 3, value.id, value.origin, new Vec3(value.sharpness, 0, 0), value.visualEnd,
					(float) value.coverage, player.m_19879_());
			MagicAdvancements.grant(player, "thunder_ritual");
			var persisted = player.getPersistentData().m_128469_("PlayerPersisted");
			// The sky cooldown is 600 ticks. The compound is put back under the same key so the
			// new value is kept in the player's persistent data.
			persisted.m_128356_("stmThunderSkyReady", clock(player) + 600);
			player.getPersistentData().m_128365_("PlayerPersisted", persisted);
			// Type 5 is the same cooldown animation that sync sends on login and on dimension
			// change.
			animation(player, 5, 600);
			animation(player, 0, 200);
		} else if (abyss) {
			MagicAdvancements.grant(player, "abyss");
			ArtifactCosts.health(player, false);
			double yaw = Math.toRadians(player.m_146908_());
			// Horizontal facing from yaw: yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0).
			var forward = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
			// Casts straight down from 0.2 above the feet to the level's m_141937_ height to find
			// the block under the caster.
			var ground = level.m_45547_(new ClipContext(
					player.m_20182_().m_82520_(0, 0.2, 0),
					player.m_20182_().m_82520_(0, level.m_141937_() - player.m_20186_(), 0),
					ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
			// With no block below, the surface falls back to one under the m_146904_ value.
			int surface = ground.m_6662_() == HitResult.Type.BLOCK
					? ground.m_82425_().m_123342_()
					: player.m_146904_() - 1;
			int sharpness = EnchantmentHelper.m_44843_(Enchantments.f_44977_, held);
			// The chasm starts 1.04 above the surface block's y, level with the caster's feet at x
			// and z.
			var chasm = new Abyss(player.m_20148_(), new Vec3(player.m_20185_(), surface + 1.04, player.m_20189_()),
					forward, id(), sharpness);
			state.abysses.add(chasm);
			effect(level, 7, chasm.id, player.m_20182_().m_82520_(0, 0.3, 0), forward, 100, 1, player.m_19879_());
			animation(player, 4, 120);
		} else if (talisman && !secondary) {
			double yaw = Math.toRadians(player.m_146908_());
			var wave = new Wave(player.m_20148_(), player.m_20182_().m_82520_(0, 1, 0), new Vec3(-Math.sin(yaw), 0,
					Math.cos(yaw)), id());
			state.waves.add(wave);
			effect(level, 2, wave.id, wave.origin, wave.forward, 16, 32, 0);
		} else {
			int sharpness = EnchantmentHelper.m_44843_(Enchantments.f_44977_, held);
			// Spawns 0.4 ahead of the eye along the look vector and moves 4 blocks per tick.
			// Damage and residual are boltDamage(sharpness) and 8 for a blade, 10 and 2 for a
			// shard, and 12 and 4 for a talisman. Only the blade pierces.
			var projectile = new Projectile(
					player.m_20148_(),
					player.m_146892_().m_82549_(player.m_20154_().m_82490_(0.4)),
					player.m_20154_().m_82490_(4),
					blade ? ThunderBladeMath.boltDamage(sharpness) : shard ? 10 : 12,
					blade ? 8 : shard ? 2 : 4,
					blade,
					id(),
					sharpness);
			state.projectiles.add(projectile);
			effect(level, 0, projectile.id, projectile.pos, projectile.velocity, blade ? 24 : 16, 1, 0);
			if (blade) animation(player, 10, 16);
		}
		// Sky and abyss rely on their own limits, so only the other casts get the 6-tick item
		// cooldown.
		if (!sky && !abyss) player.m_36335_().m_41524_(held.m_41720_(), 6);
		if (shard) {
			// A shard is consumed, one per cast, only when ArtifactCosts.damage returns a positive
			// amount and the f_35937_ flag is off.
			if (!player.m_150110_().f_35937_ && ArtifactCosts.damage(player, 1) > 0) held.m_41774_(1);
		} else {
			ArtifactCosts.spend(held, durabilityCost, player);
		}
		// Health is charged for secondary or m_6144_ casts of the smaller spells; sky and abyss
		// charge health in their own code.
		if (!sky && !abyss && (secondary || player.m_6144_())) {
			ArtifactCosts.skillHealth(player, durabilityCost);
		}
		SpellExperience.cast(player, sky ? 200 : abyss ? 160 : blade ? 30 : shard ? 6 : secondary ? 10 : 15);
		level.m_5594_(null, player.m_20183_(), sky ? SoundEvents.f_12090_ : SoundEvents.f_12521_,
				sky ? SoundSource.WEATHER : SoundSource.PLAYERS, sky || abyss ? 1.5f : 0.55f,
				sky || abyss ? 0.7f : 1.45f);
		return true;
	}

	/**
	 * Boss casts pay no cost, set no cooldown and have no active-spell limit. Kind 2 is a sky,
	 * kind 1 a wave, and anything else a piercing bolt of 20 damage with residual 8 at sharpness
	 * 5.
	 */
	public static void castNpc(Hierophant boss, int kind, Vec3 target) {
		var level = (ServerLevel) boss.m_9236_();
		var state = state(level);
		var origin = boss.m_146892_();
		var direction = target.m_82546_(origin).m_82541_();
		if (kind == 2) {
			var sky = new Sky(boss, id(), target);
			state.skies.add(sky);
			effect(level, 3, sky.id, sky.origin, new Vec3(5, 0, 0), sky.visualEnd, (float) sky.coverage,
					boss.m_19879_());
		} else if (kind == 1) {
			// Zeroing y keeps the wave flat even when the target is above or below the boss.
			var forward = direction.m_82542_(1, 0, 1).m_82541_();
			var wave = new Wave(boss.m_20148_(), origin, forward, id());
			state.waves.add(wave);
			effect(level, 2, wave.id, origin, forward, 16, 32, 0);
		} else {
			int bolt = id();
			var velocity = direction.m_82490_(4);
			state.projectiles.add(new Projectile(boss.m_20148_(), origin, velocity, 20, 8, true, bolt, 5));
			effect(level, 0, bolt, origin, velocity, 16, 1, 0);
		}
	}

	@SubscribeEvent
	public static void boltJoined(EntityJoinLevelEvent event) {
		// Every LightningBolt entering a server level is tracked, whatever spawned it; a UUID seen
		// again replaces the older entry.
		if (!ArtifactConfig.SHARD_DROPS.get() || !(event.getLevel() instanceof ServerLevel level) ||
				!(event.getEntity() instanceof LightningBolt bolt)) return;
		state(level).rodBolts.put(bolt.m_20148_(), new RodStrike(bolt));
	}

	@SubscribeEvent
	public static void tick(TickEvent.LevelTickEvent event) {
		// For server levels, a false TimeMagic.step skips both tick phases; all spell work below
		// runs only in the END phase.
		if (event.level instanceof ServerLevel level && !TimeMagic.step(level)) return;
		if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
		var state = STATES.get(level);
		if (state == null) return;

		// Each removeIf runs one tick of every spell and drops those that report being finished.
		// Residual marks are updated through shock while this happens.
		state.projectiles.removeIf(value -> value.tick(level));
		state.waves.removeIf(value -> value.tick(level));
		state.skies.removeIf(value -> value.tick(level));
		state.abysses.removeIf(value -> value.tick(level));
		long now = level.m_46467_();
		var residuals = state.residuals.entrySet().iterator();
		while (residuals.hasNext()) {
			var next = residuals.next();
			var value = next.getValue();
			// A mark ends when its entity is gone, dead or past until. One made at 1000 pulses at
			// 1020, 1040, 1060, 1080 and 1100, then is removed at 1101. These pulses skip the
			// blocking check and never refresh the mark.
			if (!(level.m_8791_(next.getKey()) instanceof LivingEntity living)
					|| !living.m_6084_() || now > value.until) {
				stopEffect(level, value.id);
				residuals.remove();
			} else if (now >= value.next) {
				NpcSpellSupport.hurtThunder(living, source(level, value.owner), value.damage);
				value.next = now + 20;
			}
		}

		var strikes = state.rodBolts.entrySet().iterator();
		while (strikes.hasNext()) {
			var strike = strikes.next().getValue();
			var bolt = strike.bolt;
			strike.age++;
			// The tiny downward offset places a bolt standing exactly on a block top in the block
			// beneath. The block below and the block above are also tried.
			var direct = BlockPos.m_274561_(bolt.m_20185_(), bolt.m_20186_() - 0.000001, bolt.m_20189_());
			if (strike.rod == null) {
				for (var candidate : new BlockPos[] { direct, direct.m_7495_(), direct.m_7494_() }) {
					if (!level.m_46805_(candidate)) continue;
					var found = level.m_8055_(candidate);
					// The block must match Blocks.f_152587_ with its LightningRodBlock f_153703_
					// property set.
					if (found.m_60713_(Blocks.f_152587_) && found.m_61143_(LightningRodBlock.f_153703_)) {
						strike.rod = candidate.m_7949_();
						// The drop is rolled once, when the rod is found. With probability
						// SHARD_CHANCE, 1 + nextInt(3) gives 1 to 3 shards; otherwise none.
						strike.count = level.f_46441_.m_188500_()
								< ArcaneConfig.SHARD_CHANCE.get() ? 1 + level.f_46441_.m_188503_(3) : 0;
						break;
					}
				}
			}
			// A found rod pays out once the bolt is removed or after 80 ticks. A bolt with no rod
			// is dropped after it is removed or on its 13th tick.
			if (strike.rod != null && (bolt.m_213877_() || strike.age >= 80)) {
				var rod = strike.rod;
				int count = strike.count;
				if (count > 0) {
					// One of four sides is picked by index 0 to 3. Its x and z steps place the
					// stack 0.85 out from the rod's centre and push it gently that way.
					var side = Direction.m_122407_(level.f_46441_.m_188503_(4));
					var shard = new ItemEntity(level,
							rod.m_123341_() + 0.5 + side.m_122429_() * 0.85, rod.m_123342_() + 0.55,
							rod.m_123343_() + 0.5 + side.m_122431_() * 0.85,
							new ItemStack(BrilaTo.LIGHTNING_SHARD.get(), count));
					shard.m_32060_();
					shard.m_20334_(side.m_122429_() * 0.06, 0.15, side.m_122431_() * 0.06);
					level.m_7967_(shard);
				}
				strikes.remove();
			} else if (strike.rod == null && (bolt.m_213877_() || strike.age > 12)) {
				strikes.remove();
			}
		}

		// An empty State is dropped so idle levels are skipped; state recreates it on the next
		// cast.
		if (state.empty()) STATES.remove(level);
	}

	@SubscribeEvent
	public static void stopped(ServerStoppedEvent event) {
		STATES.clear();
		// Ids restart for the next server run, since every State is gone.
		nextId = 1;
	}

	@SubscribeEvent
	public static void login(PlayerEvent.PlayerLoggedInEvent event) {
		sync(event);
	}

	@SubscribeEvent
	public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		sync(event);
	}

	/**
	 * Catches the player up on the cooldown and on every sky in their new level. Life is shortened
	 * by age, to at least 1, and source carries the negated age: visualEnd 420 at age 150 sends
	 * life 270 and source -150.
	 */
	private static void sync(PlayerEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		animation(player, 5, skyCooldown(player));
		var state = STATES.get(player.m_284548_());
		if (state == null) return;
		for (var value : state.skies) {
			SpellNetwork.CHANNEL.send(
					PacketDistributor.PLAYER.with(() -> player),
					new SpellNetwork.ElectricEffect(3, value.id, value.origin,
							new Vec3(value.sharpness, 0, 0), Math.max(1, value.visualEnd - value.age),
							(float) value.coverage, -value.age));
		}
	}

	/**
	 * Per-level buckets of running work; empty lets tick drop the whole entry.
	 */
	private static final class State {
		final List<Projectile> projectiles = new ArrayList<>();
		final List<Wave> waves = new ArrayList<>();
		final List<Sky> skies = new ArrayList<>();
		final List<Abyss> abysses = new ArrayList<>();
		final Map<UUID, Residual> residuals = new HashMap<>();
		final Map<UUID, RodStrike> rodBolts = new HashMap<>();

		boolean empty() {
			return projectiles.isEmpty() && waves.isEmpty() && skies.isEmpty() && abysses.isEmpty()
					&& residuals.isEmpty() && rodBolts.isEmpty();
		}
	}

	/**
	 * rod stays null until a rod block is found near the bolt; count is fixed at that moment.
	 */
	private static final class RodStrike {
		final LightningBolt bolt;
		BlockPos rod;
		int age;
		int count;

		RodStrike(LightningBolt bolt) {
			this.bolt = bolt;
		}
	}

	/**
	 * until is the expiry tick and next is the next pulse tick; owner and damage change when a
	 * stronger hit refreshes the mark.
	 */
	private static final class Residual {
		final int id;
		UUID owner;
		int damage;
		long until;
		long next;

		Residual(int id, UUID owner, int damage, long until, long next) {
			this.id = id;
			this.owner = owner;
			this.damage = damage;
			this.until = until;
			this.next = next;
		}
	}

	/**
	 * hit stops a piercing bolt from striking the same entity twice, and entry is the first
	 * terrain point it touched. Depth and radius for boring come from sharpness.
	 */
	private static final class Projectile {
		final UUID owner;
		final Vec3 velocity;
		final int damage;
		final int residual;
		final int id;
		final int terrainDepth;
		final double terrainRadius;
		final boolean pierce;
		final Set<UUID> hit = new HashSet<>();
		Vec3 pos;
		Vec3 entry;
		int age;

		Projectile(UUID owner, Vec3 pos, Vec3 velocity, int damage, int residual, boolean pierce, int id,
				int sharpness) {
			this.owner = owner;
			this.pos = pos;
			this.velocity = velocity;
			this.damage = damage;
			this.residual = residual;
			this.pierce = pierce;
			this.id = id;
			this.terrainDepth = ThunderBladeMath.boltDepth(sharpness);
			this.terrainRadius = ThunderBladeMath.boltRadius(sharpness);
		}

		/**
		 * Returns true once the bolt is spent. The checks run in order: unloaded next block,
		 * interception, missing or dead shooter, then block and entity hits along the step from
		 * pos to next.
		 */
		boolean tick(ServerLevel level) {
			var next = pos.m_82549_(velocity);
			if (!level.m_46805_(BlockPos.m_274446_(next))) {
				stopEffect(level, id);
				return true;
			}
			// The interception value matches shock's blocking value, damage plus five per residual
			// point.
			if (NpcSpellSupport.intercept(level, pos, next, damage + residual * 5, owner)) {
				stopEffect(level, id);
				return true;
			}
			if (!(level.m_8791_(owner) instanceof LivingEntity shooter) || !shooter.m_6084_()) {
				stopEffect(level, id);
				return true;
			}
			var block = level.m_45547_(new ClipContext(
					pos, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter));
			// A non-piercing bolt's segment ends at the block it hits.
			var end = block.m_6662_() == HitResult.Type.BLOCK ? block.m_82450_() : next;
			boolean terrain = false;
			if (pierce) {
				end = next;
				var dir = velocity.m_82541_();
				// The entry point is recorded only once, with a burst sized by the boring radius.
				if (entry == null && block.m_6662_() == HitResult.Type.BLOCK) {
					entry = block.m_82450_();
					effect(level, 1, id(), entry, Vec3.f_82478_, 12, (float) terrainRadius, 0);
				}
				// Once inside terrain the bolt bores up to terrainDepth blocks along its path.
				if (entry != null) {
					// start and stop are the distances along the path from entry, clamped to
					// 0..terrainDepth. With depth 6, pos at 3 and next at 7 along the path, it
					// carves 3 to 6, end lands 6 past entry and terrain becomes true.
					double start = Math.max(0, pos.m_82546_(entry).m_82526_(dir));
					double stop = Math.min(terrainDepth, next.m_82546_(entry).m_82526_(dir));
					end = entry.m_82549_(dir.m_82490_(stop));
					terrain = stop >= terrainDepth;
					if (ArtifactConfig.BOLT_TERRAIN.get() && stop > start) {
						carveBolt(level, entry.m_82549_(dir.m_82490_(start)), end, terrainRadius, shooter);
					}
				}
				// The block struck this tick is also replaced when it lies no farther than end,
				// with a 1e-4 tolerance. f_50752_ blocks and those with a negative m_60800_ value
				// are kept.
				if (ArtifactConfig.BOLT_TERRAIN.get()
						&& !CathedralTerrainProtection.blocked(level, block.m_82425_(), shooter)
						&& block.m_6662_() == HitResult.Type.BLOCK
						&& block.m_82450_().m_82557_(pos) <= end.m_82557_(pos) + 1.0E-4) {
					var blockState = level.m_8055_(block.m_82425_());
					if (!blockState.m_60713_(Blocks.f_50752_)
							&& blockState.m_60800_(level, block.m_82425_()) >= 0) {
						level.m_7731_(block.m_82425_(), Blocks.f_50016_.m_49966_(), 2);
					}
				}
			}
			// A copy is needed because the lambda below can capture only an effectively final
			// variable.
			var finalEnd = end;
			// Entities whose box, grown by 0.25, crosses the segment are sorted nearest first, so
			// a non-piercing bolt hits the closest one.
			var candidates = level.m_6443_(
					LivingEntity.class,
					new AABB(pos, finalEnd).m_82400_(1),
					value -> valid(value, owner) && !hit.contains(value.m_20148_())
							&& value.m_20191_().m_82400_(0.25).m_82371_(pos, finalEnd).isPresent());
			candidates.sort(Comparator.comparingDouble(value -> value.m_20191_().m_82399_().m_82557_(pos)));
			for (var entity : candidates) {
				var point = entity.m_20191_().m_82400_(0.25).m_82371_(pos, end)
						.orElse(entity.m_20191_().m_82399_());
				if (!pierce) {
					// A non-piercing bolt bursts at the first entity with radius 4 and no
					// exclusions, so that entity is also caught in the blast.
					area(level, owner, point, 4, damage, residual, Set.of(), false);
					stopEffect(level, id);
					return true;
				}
				hit.add(entity.m_20148_());
				shock(entity, owner, damage, residual);
				effect(level, 1, id(), point, Vec3.f_82478_, 8, 1.5f, 0);
			}
			// The bolt keeps flying unless it has bored its full depth, or it is non-piercing and
			// hit a block. In open air it ends after 16 ticks, about 64 blocks, with no blast.
			// After entering terrain the age limit no longer applies.
			if (!terrain && (pierce || block.m_6662_() != HitResult.Type.BLOCK)) {
				pos = end;
				if (++age >= 16 && entry == null) {
					stopEffect(level, id);
					return true;
				}
				return false;
			}
			// The end blast skips entities the bolt already pierced.
			area(level, owner, end.m_82520_(0, 0.15, 0), 4, damage, residual, hit, false);
			stopEffect(level, id);
			return true;
		}
	}

	private static final class Wave {
		final UUID owner;
		final Vec3 origin;
		final Vec3 forward;
		final Vec3 side;
		final int id;
		final Set<UUID> hit = new HashSet<>();
		int age;

		Wave(UUID owner, Vec3 origin, Vec3 forward, int id) {
			this.owner = owner;
			this.origin = origin;
			this.forward = forward;
			// side is forward turned a quarter turn: forward (0, 0, 1) gives side (1, 0, 0).
			this.side = new Vec3(forward.f_82481_, 0, -forward.f_82479_);
			this.id = id;
		}

		boolean tick(ServerLevel level) {
			// The ring is 2 blocks wide and grows 2 per tick, so over 16 ticks it reaches 32,
			// matching the effect scale. The query covers outer + 2 horizontally and 3 vertically.
			double inner = age * 2;
			double outer = inner + 2;
			for (var entity : level.m_6443_(
					LivingEntity.class,
					new AABB(origin, origin).m_82377_(outer + 2, 3, outer + 2),
					value -> valid(value, owner) && !hit.contains(value.m_20148_()))) {
				var offset = entity.m_20182_().m_82546_(origin);
				// The hit test uses distance along and across the facing, widened by half the
				// entity's width. Each entity is shocked once, for 12 with residual 4.
				if (SpellGeometry.inWave(offset.m_82526_(forward), offset.m_82526_(side), inner, outer,
						entity.m_20205_() * 0.5)) {
					hit.add(entity.m_20148_());
					shock(entity, owner, 12, 4);
				}
			}
			return ++age >= 16;
		}
	}

	private static final class Sky {
		final UUID owner;
		final Vec3 origin;
		final Vec3 soundOrigin;
		final double coverage;
		final int id;
		final int sharpness;
		int activeEnd;
		int visualEnd;
		int age;

		Sky(LivingEntity entity, int id, Vec3 target) {
			// Boss storms cover 89; a player's coverage comes from ArtifactRange with base 64 and
			// the held item.
			this.coverage = entity instanceof Hierophant ? 89 : ArtifactRange.radius(64, entity.m_21205_());
			this.soundOrigin = target;
			this.owner = entity.m_20148_();
			// Height is capped at 8 below the m_151558_ limit but never goes under target + 8. A
			// player at y 70 aiming at y 64 with a 320 limit gets max(72, min(312, 118)) = 118.
			this.origin = new Vec3(target.f_82479_, Math.max(target.f_82480_ + 8, Math.min(entity.m_9236_().m_151558_()
					- 8, entity instanceof Hierophant ? target.f_82480_ + 32 : entity.m_20186_() + 48)), target.f_82481_);
			this.id = id;
			this.sharpness = entity instanceof Hierophant
					? 5
					: Math.min(5, EnchantmentHelper.m_44843_(Enchantments.f_44977_,
							entity.m_21205_()));
			// Strikes run from age 200 to activeEnd, and visuals last 120 ticks beyond that.
			this.activeEnd = 200 + DurationMath.thunderRain(sharpness);
			this.visualEnd = activeEnd + 120;
		}

		boolean tick(ServerLevel level) {
			var source = level.m_8791_(owner) instanceof LivingEntity value ? value : null;
			// The storm ends early if its owner is missing, dead or in a different level.
			if (source == null || !source.m_6084_() || source.m_9236_() != level) {
				stopEffect(level, id);
				return true;
			}
			// Survival players pay health every 20 ticks, starting at age 0, until the strikes
			// stop.
			if (age < activeEnd && age % 20 == 0 && source instanceof ServerPlayer player
					&& player.f_8941_.m_9290_() == GameType.SURVIVAL) {
				ArtifactCosts.health(player, true);
			}
			// Animation type 2 is sent on the tick strikes begin.
			if (age == 200 && source instanceof ServerPlayer player) animation(player, 2, 0);
			if (age > 0 && age < activeEnd && age % 40 == 0) {
				level.m_6263_(null, soundOrigin.f_82479_, soundOrigin.f_82480_, soundOrigin.f_82481_, SoundEvents.f_12090_,
						SoundSource.WEATHER, 5, 0.75f + level.f_46441_.m_188501_() * 0.2f);
			}
			// Recomputed every tick rather than kept from the constructor.
			activeEnd = 200 + DurationMath.thunderRain(sharpness);
			visualEnd = activeEnd + 120;
			if (age >= 200 && age < activeEnd) {
				// The strike count comes from ThunderBladeMath using the ticks since strikes
				// began.
				int strikes = ThunderBladeMath.strikesThisTick(age - 200, sharpness);
				for (int i = 0; i < strikes; i++) {
					// Up to six tries to find loaded ground for each strike.
					for (int attempt = 0; attempt < 6; attempt++) {
						double angle = level.f_46441_.m_188500_() * Math.PI * 2;
						// The square root spreads points evenly over the disk's area instead of
						// bunching them near the centre.
						double distance = Math.sqrt(level.f_46441_.m_188500_()) * coverage;
						double x = origin.f_82479_ + Math.cos(angle) * distance;
						double z = origin.f_82481_ + Math.sin(angle) * distance;
						// Each try gives up on unloaded columns; the loop stops at the first
						// ground found, even when that strike is intercepted.
						if (!level.m_46805_(BlockPos.m_274561_(x, 0, z))) continue;
						var top = new Vec3(x, level.m_151558_() - 1, z);
						// Casting down the full height finds the topmost collider in the column.
						var hit = level.m_45547_(new ClipContext(
								top,
								new Vec3(x, level.m_141937_() + 0.01, z),
								ClipContext.Block.COLLIDER,
								ClipContext.Fluid.NONE,
								source));
						if (hit.m_6662_() == HitResult.Type.BLOCK) {
							var point = hit.m_82450_().m_82520_(0, 0.1, 0);
							// The visual bolt starts at least 96 above the storm origin and 128
							// above the ground point.
							var start = new Vec3(x, Math.max(origin.f_82480_ + 96, point.f_82480_ + 128), z);
							if (DefenseArray.interceptSpell(level, source.m_20182_(), start, point, 70)) break;
							effect(level, 8, id(), start, point, 12, 1, 0);
							// Each strike hits radius 8 for 30 with residual 8, weaker farther
							// from the point, and may crater the ground when STORM_TERRAIN is on.
							area(level, owner, point, 8, 30, 8, Set.of(), true);
							if (ArtifactConfig.STORM_TERRAIN.get()) {
								crater(level, point, source);
							}
							break;
						}
					}
				}
			}
			// The storm is removed once age reaches visualEnd.
			return ++age >= visualEnd;
		}
	}

	private static final class Abyss {
		final UUID owner;
		final Vec3 origin;
		final Vec3 forward;
		final Vec3 side;
		final int id;
		final int length;
		final int depth;
		final double width;
		final Set<UUID> struck = new HashSet<>();
		final List<Column> columns = new ArrayList<>();
		int age;
		int distance;
		int cursor;

		/**
		 * Builds the path ahead of time. Grid cells around the segment, padded by ceil(width / 2)
		 * + 1, are kept when their centre lies 0.5 to length ahead and within the tapered half
		 * width, never under 0.5. Sorting by along lets tick carve with one moving cursor.
		 */
		Abyss(UUID owner, Vec3 origin, Vec3 forward, int id, int sharpness) {
			this.owner = owner;
			this.origin = origin;
			this.forward = forward;
			this.side = new Vec3(forward.f_82481_, 0, -forward.f_82479_);
			this.id = id;
			this.length = ThunderBladeMath.length(sharpness);
			this.depth = ThunderBladeMath.depth(sharpness);
			this.width = ThunderBladeMath.width(sharpness);
			var end = origin.m_82549_(forward.m_82490_(length));
			int minX = (int) Math.floor(Math.min(origin.f_82479_, end.f_82479_)
					- Math.ceil(width / 2) - 1);
			int maxX = (int) Math.ceil(Math.max(origin.f_82479_, end.f_82479_)
					+ Math.ceil(width / 2) + 1);
			int minZ = (int) Math.floor(Math.min(origin.f_82481_, end.f_82481_)
					- Math.ceil(width / 2) - 1);
			int maxZ = (int) Math.ceil(Math.max(origin.f_82481_, end.f_82481_)
					+ Math.ceil(width / 2) + 1);
			for (int x = minX; x <= maxX; x++) {
				for (int z = minZ; z <= maxZ; z++) {
					var relative = new Vec3(x + 0.5 - origin.f_82479_, 0, z + 0.5 - origin.f_82481_);
					double along = relative.m_82526_(forward);
					double across = relative.m_82526_(side);
					if (along < 0.5 || along >= length) continue;
					double allowedAcross = abyssWidth(along, length, width);
					if (Math.abs(across) > Math.max(0.5, allowedAcross)) continue;
					// The column at the origin, where the caster stands, is never carved.
					if (x == (int) Math.floor(origin.f_82479_) && z == (int) Math.floor(origin.f_82481_)) continue;
					columns.add(new Column(x, z, along, across, allowedAcross));
				}
			}
			columns.sort(Comparator.comparingDouble(Column::along));
		}

		boolean tick(ServerLevel level) {
			// The owner is looked up through the server, not the level; a missing, dead or
			// relocated owner ends the chasm.
			var source = level.m_7654_().m_6846_().m_11259_(owner);
			if (source == null || !source.m_6084_() || source.m_284548_() != level) {
				stopEffect(level, id);
				return true;
			}
			// Post-increment holds the chasm for 100 ticks; work starts on the 101st tick.
			if (age++ < 100) return false;
			// Runs once, on the first active tick: the wind-up effect is stopped and the same id
			// is reused for a type 6 effect spanning the full length.
			if (distance == 0) {
				stopEffect(level, id);
				effect(level, 6, id, origin, forward, 220, length, 0);
				level.m_5594_(null, source.m_20183_(), SoundEvents.f_12090_,
						SoundSource.PLAYERS, 2, 0.6f);
			}
			int previous = distance;
			// The front advances 4 blocks per tick up to length; a length of 30 takes 4, 8 and so
			// on to 28, then 30.
			distance = Math.min(length, distance + 4);
			var front = origin.m_82549_(forward.m_82490_(distance));
			// The search box is padded width / 2 + 2 sideways, extended depth down and 16 up.
			var bounds = new AABB(origin, front)
					.m_82377_(width / 2 + 2, 0, width / 2 + 2)
					.m_82363_(0, -depth, 0)
					.m_82363_(0, 16, 0);
			// Interception is tested only for the stretch gained this tick.
			if (DefenseArray.interceptSpell(level, source.m_20182_(),
					origin.m_82549_(forward.m_82490_(previous)), front, 72)) {
				stopEffect(level, id);
				return true;
			}
			for (var entity : level.m_6443_(LivingEntity.class, bounds,
					value -> valid(value, owner) && !struck.contains(value.m_20148_()))) {
				var relative = entity.m_20191_().m_82399_().m_82546_(origin);
				double along = relative.m_82526_(forward);
				double across = Math.abs(relative.m_82526_(side));
				double entityHalf = entity.m_20205_() / 2;
				// Only entities inside this tick's new stretch, with half-width slack, and inside
				// the tapered width are struck, each once, for 32 with residual 8.
				if (along < previous - entityHalf || along > distance + entityHalf || along < 0 || along > length
						|| across > Math.max(0.5, abyssWidth(along, length, width)) + entityHalf) continue;
				struck.add(entity.m_20148_());
				shock(entity, owner, 32, 8);
			}
			while (cursor < columns.size() && columns.get(cursor).along <= distance) {
				var column = columns.get(cursor++);
				var base = new BlockPos(column.x, 0, column.z);
				if (!level.m_46805_(base) || CathedralTerrainProtection.blocked(level, base, source)) continue;
				// Carving runs from the higher of the origin level and the surface down to depth
				// below the origin, never under m_141937_. Blocks blocked by
				// CathedralTerrainProtection are skipped; f_50752_ or a negative m_60800_ value
				// stops the column.
				int highest = Math.max((int) Math.floor(origin.f_82480_ - 0.1),
						level.m_6924_(Heightmap.Types.WORLD_SURFACE, column.x, column.z) - 1);
				int lowest = Math.max(level.m_141937_(), (int) Math.floor(origin.f_82480_ - 0.1) - depth + 1);
				int carvedBottom = highest;
				for (int y = highest; y >= lowest; y--) {
					var target = new BlockPos(column.x, y, column.z);
					if (CathedralTerrainProtection.blocked(level, target, source)) continue;
					var found = level.m_8055_(target);
					if (found.m_60713_(Blocks.f_50752_)) break;
					if (found.m_60800_(level, target) < 0) break;
					if (!found.m_60795_()) {
						level.m_7731_(target, Blocks.f_50016_.m_49966_(), 2);
					}
					carvedBottom = y;
				}
				// Centre-line columns every 4 blocks of along that lost any block get a floor
				// effect and a bolt from 144 above the origin, unless the bolt is intercepted.
				if (carvedBottom < highest && (int) column.along % 4 == 0
						&& Math.abs(column.across) < 0.75) {
					var point = new Vec3(column.x + 0.5, carvedBottom + 0.1, column.z + 0.5);
					effect(level, 5, id(), point.m_82546_(forward.m_82490_(1.8)), point.m_82549_(forward.m_82490_(1.8)),
							200, 1, 0);
					var strike = new Vec3(column.x + 0.5, origin.f_82480_ + 144, column.z + 0.5);
					if (!DefenseArray.interceptSpell(level, source.m_20182_(), strike, point, 40)) {
						effect(level, 8, id(), strike, point, 16, 1, 0);
					}
				}
				// Edge columns, within 1 of the half width, get an effect running down the wall
				// from the surface to the carved floor.
				if (carvedBottom < highest && (int) column.along % 4 == 0
						&& Math.abs(column.across) >= Math.max(0, column.half - 1)) {
					var point = new Vec3(column.x + 0.5, highest + 1.01, column.z + 0.5)
							.m_82549_(side.m_82490_(column.across >= 0 ? 0.45 : -0.45));
					effect(level, 5, id(), point, new Vec3(point.f_82479_, carvedBottom + 0.1, point.f_82481_),
							200, 1, 0);
				}
			}
			// The chasm finishes once every column is processed and the front has reached length.
			return cursor >= columns.size() && distance >= length;
		}

		private record Column(int x, int z, double along, double across, double half) {}
	}

	/**
	 * Same taper as the three-argument form with length 72 and width 9; distance 36 gives the full
	 * 4.5.
	 */
	public static double abyssWidth(double distance) {
		return 4.5 * Math.pow(Math.max(0, Math.sin(Math.PI * distance / 72.0)), 1.25);
	}

	/**
	 * Zero at both ends and width / 2 at the midpoint; the 1.25 power narrows the ends faster.
	 * Width 9, length 72 and distance 18 give 4.5 * 0.707^1.25, about 2.92.
	 */
	public static double abyssWidth(double distance, double length, double width) {
		return (width / 2) * Math.pow(Math.max(0, Math.sin(Math.PI * distance / length)), 1.25);
	}

	/**
	 * Clears a cylinder of the given radius around the segment with flat ends: cells before from
	 * or at or past to are skipped. Unloaded columns and cells outside the build height are
	 * ignored.
	 */
	private static void carveBolt(
			ServerLevel level, Vec3 from, Vec3 to, double radius, Entity actor) {
		var delta = to.m_82546_(from);
		double length = delta.m_82553_();
		if (length < 0.001) return;
		var direction = delta.m_82490_(1.0 / length);
		var box = new AABB(from, to).m_82400_(radius);
		int minY = Math.max(level.m_141937_(), (int) Math.floor(box.f_82289_));
		int maxY = Math.min(level.m_151558_() - 1, (int) Math.ceil(box.f_82292_));
		for (int x = (int) Math.floor(box.f_82288_); x <= Math.ceil(box.f_82291_); x++) {
			for (int z = (int) Math.floor(box.f_82290_); z <= Math.ceil(box.f_82293_); z++) {
				if (!level.m_46805_(new BlockPos(x, 0, z))) continue;
				for (int y = minY; y <= maxY; y++) {
					var relative = new Vec3(x + 0.5, y + 0.5, z + 0.5).m_82546_(from);
					double along = relative.m_82526_(direction);
					if (along < 0 || along >= length) continue;
					// The squared distance from the axis is the squared length minus the squared
					// distance along it.
					double perpendicular = relative.m_82556_() - along * along;
					if (perpendicular > radius * radius) continue;
					var target = new BlockPos(x, y, z);
					if (CathedralTerrainProtection.blocked(level, target, actor)) continue;
					var found = level.m_8055_(target);
					// Empty cells, f_50752_ blocks and blocks with a negative m_60800_ value stay;
					// others are replaced by Blocks.f_50016_ with flag 2.
					if (found.m_60795_() || found.m_60713_(Blocks.f_50752_)
							|| found.m_60800_(level, target) < 0) continue;
					level.m_7731_(target, Blocks.f_50016_.m_49966_(), 2);
				}
			}
		}
	}

	private static void crater(ServerLevel level, Vec3 hit, Entity actor) {
		// The 0.11 drop puts the centre in the block beneath the point, which sits 0.1 above the
		// ground.
		var center = BlockPos.m_274446_(hit.m_82520_(0, -0.11, 0));
		for (int x = -4; x <= 4; x++) {
			for (int z = -4; z <= 4; z++) {
				double horizontal = Math.hypot(x, z);
				// Each column rolls its own radius from 3.3 to 4.0, which gives a ragged rim.
				double radius = 3.3 + level.f_46441_.m_188500_() * 0.7;
				if (horizontal > radius) continue;
				// Depth is 5 at the centre and falls off with the square of the distance, plus up
				// to 0.5 jitter, clamped to 1..5. At distance 2 with radius 3.5, 5 * (1 - 4 /
				// 12.25) is about 3.37, so the depth is 3 or 4.
				int maxDepth = Math.min(5, Math.max(1, (int) Math.round(
						5.0 * (1.0 - horizontal * horizontal / (radius * radius))
								+ level.f_46441_.m_188500_() * 0.5)));
				for (int y = 0; y < maxDepth; y++) {
					var target = center.m_7918_(x, -y, z);
					// Each column carves downward and stops at the first block that is blocked,
					// unloaded, of f_50752_ or has a negative m_60800_ value.
					if (CathedralTerrainProtection.blocked(level, target, actor)) break;
					if (!level.m_46805_(target)) break;
					var found = level.m_8055_(target);
					if (found.m_60713_(Blocks.f_50752_) || found.m_60800_(level, target) < 0) break;
					if (!found.m_60795_()) {
						level.m_7731_(target, Blocks.f_50016_.m_49966_(), 2);
					}
				}
			}
		}
	}
}
