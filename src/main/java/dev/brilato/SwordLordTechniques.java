/*
 * Runs timed sword techniques cast by SwordLord entities, kept per server level. cast checks the
 * config, the caster's state, a cap of 24 skills per level and one skill per owner, then registers
 * a Skill and sends its packet to the whole dimension. At the end of each level tick every Skill
 * advances one age step, sweeps its blade segments from SwordLordTechniqueMath and hurts what they
 * cross, and is removed after it sends its stop packet. Players who log in or change dimension get
 * the packets of skills already running there, and server stop clears all state and the id
 * counter.
 */
package dev.brilato;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/** Sword Lord combat techniques: each follows its target during windup, then sweeps blade paths that hit what they cross. */
@Mod.EventBusSubscriber(modid = "brilato")
public final class SwordLordTechniques {
	/**
	 * Keyed by level identity; tick removes a level's list once it empties, so listed levels hold
	 * running skills.
	 */
	private static final Map<ServerLevel, List<Skill>> ACTIVE = new IdentityHashMap<>();
	/**
	 * Source of skill ids, shared by all levels; reset to zero on server stop, so the first skill
	 * after that gets id 1.
	 */
	private static int nextId;
	private SwordLordTechniques() {}

	public static void cancel(ServerLevel level) {
		ACTIVE.remove(level);
	}

	/**
	 * Returns true only when a skill was registered and announced; the owner check compares UUIDs,
	 * so a second cast by the same lord fails until the first ends.
	 */
	public static boolean cast(SwordLord lord, LivingEntity target, int kind) {
		// Kind 5 is the aegis, kind 6 the crosscut; both can be turned off in the config.
		if (kind == 5
				&& !SwordLordConfig.AEGIS_ENABLED.get())
			return false;
		if (kind == 6
				&& !SwordLordConfig.CROSSCUT_ENABLED.get())
			return false;
		if (SevenStars.holds(lord) || lord.supportPose() != 0 || lord.transitioning() || lord.unifying()
				|| SpellShutdown.stopping() || !(lord.m_9236_() instanceof ServerLevel level)
				|| !lord.canSpellHit(target)) return false;
		// An empty list passes both checks below and always receives the new skill, so this never
		// leaves an empty list behind.
		var active = ACTIVE.computeIfAbsent(level, key -> new ArrayList<>());
		if (active.size() >= 24 || active.stream().anyMatch(skill -> skill.owner.equals(lord.m_20148_())))
			return false;
		// Kind 6 starts at the lord's vector offset by (0, 2, 0), kinds 2 and 5 start on the lord,
		// and other kinds aim ahead of the target by four times its m_20184_ vector.
		Vec3 center = kind == 6
				? lord.m_20182_().m_82520_(0, 2, 0)
				: kind == 2 || kind == 5
				? lord.m_20182_() : target.m_20182_().m_82549_(target.m_20184_().m_82490_(4));
		Skill skill = new Skill(lord, target, kind, center);
		active.add(skill);
		send(level, skill.packet());
		// Pose arguments: kind 5 gives (2, 12), kinds 2 and 6 give (4, 24), every other kind (5,
		// 24).
		lord.pose(kind == 5 ? 2
				: kind == 2 || kind == 6
				? 4 : 5, kind == 5 ? 12 : 24);
		level.m_5594_(null, lord.m_20183_(), SoundEvents.f_11739_, SoundSource.NEUTRAL, 1.4f,
				kind == 0 ? 1.1f : 0.7f);
		return true;
	}

	private static void send(ServerLevel level, SpellNetwork.BossEffect packet) {
		SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_), packet);
	}

	@SubscribeEvent
	public static void tick(TickEvent.LevelTickEvent event) {
		// For server levels this calls TimeMagic.step in both tick phases, before the phase check;
		// when it returns false no skill advances that tick.
		if (event.level instanceof ServerLevel level && !TimeMagic.step(level)) return;
		if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
		if (SpellShutdown.stopping()) return;
		var active = ACTIVE.get(level);
		if (active == null) return;
		// tick returns true once a skill has sent its stop packet, so removal here never needs
		// another packet.
		active.removeIf(skill -> skill.tick(level));
		if (active.isEmpty()) ACTIVE.remove(level);
	}

	@SubscribeEvent
	public static void stopped(ServerStoppedEvent event) {
		ACTIVE.clear();
		nextId = 0;
	}

	@SubscribeEvent
	public static void login(PlayerEvent.PlayerLoggedInEvent event) { sync(event); }

	@SubscribeEvent
	public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) { sync(event); }

	private static void sync(PlayerEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		// Each running skill's packet carries its current age, so a player arriving mid-cast joins
		// at the right point.
		for (Skill skill : ACTIVE.getOrDefault(player.m_284548_(), List.of()))
			SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), skill.packet());
	}

	/**
	 * One cast in flight: center moves while aiming, direction and phase are fixed at cast time,
	 * and age counts ticks up to duration.
	 */
	private static final class Skill {
		final int id = ++nextId;
		final int kind;
		final int casterId;
		final int targetId;
		final UUID owner;
		final UUID targetUuid;
		Vec3 center;
		final Vec3 direction;
		final boolean phase;
		final int duration;
		int age;
		/**
		 * UUID of each entity hit, mapped to the age of its last hit; used for the per-entity hit
		 * cooldown.
		 */
		final Map<UUID, Integer> lastHit = new HashMap<>();

		Skill(SwordLord lord, LivingEntity target, int kind, Vec3 center) {
			this.kind = kind;
			owner = lord.m_20148_();
			targetUuid = target.m_20148_();
			casterId = lord.m_19879_();
			targetId = target.m_19879_();
			this.center = center;
			Vec3 away = target.m_20191_().m_82399_().m_82546_(center);
			// Direction is the unit vector from center to the target's box center; when they
			// nearly coincide (squared length under 0.001) the lord's m_20154_ vector is used
			// instead.
			direction = away.m_82556_() < 0.001 ? lord.m_20154_() : away.m_82541_();
			phase = lord.secondPhase();
			duration = SwordLordTechniqueMath.duration(kind, phase);
		}

		SpellNetwork.BossEffect packet() {
			return new SpellNetwork.BossEffect(kind, id, center, age, duration, phase, casterId, targetId, direction);
		}

		/**
		 * Returns true when the skill is over, either because the lord is gone, dead or busy, or
		 * because age reached duration.
		 */
		boolean tick(ServerLevel level) {
			if (!(level.m_8791_(owner) instanceof SwordLord lord) || !lord.m_6084_()
					|| SevenStars.holds(lord) || lord.supportPose() != 0
					|| lord.transitioning() || lord.unifying()) { stop(level); return true; }
			// Kinds 2 and 5 ride on the lord each tick; kind 6 keeps its cast center; other kinds
			// re-aim at the target only before windup ends and while it stays loaded and hittable.
			if (kind != 2
					&& kind != 5)
				center = kind != 6 && age < SwordLordTechniqueMath.windup(kind)
						&& level.m_8791_(targetUuid) instanceof LivingEntity stored
						&& lord.canSpellHit(stored)
					? stored.m_20182_().m_82549_(stored.m_20184_().m_82490_(4)) : center;
			else center = lord.m_20182_();
			// Reads as age equal to windup, or a positive multiple of 8 for kinds 2 and 5, which
			// resend at ages 8, 16, 24 and so on.
			if (age == SwordLordTechniqueMath.windup(kind) || age > 0
					&& (kind == 2
					|| kind == 5) && age % 8 == 0)
				send(level, packet());
			// Renewed with two ticks each tick from age 8 through 71, so the aegis lasts while the
			// skill does.
			if (kind == 5 && age >= 8 && age < 72)
				lord.aegisFor(2);
			int count = SwordLordTechniqueMath.count(kind, phase);
			for (int index = 0; index < count; index++) {
				if (!SwordLordTechniqueMath.active(kind, index, age, phase)) continue;
				// Each blade is tested along the segment it travelled from the previous age to
				// this one, so fast blades cannot skip an entity.
				Vec3 start = SwordLordTechniqueMath.blade(kind, index, age - 1, center, phase, direction);
				Vec3 end = SwordLordTechniqueMath.blade(kind, index, age, center, phase, direction);
				// Only kind 1, once per blade: blade 0 at age 23, blade 1 at 27, blade 2 at 31;
				// that tick uses a box widened by 4 and skips the exact path test.
				boolean momentum = kind == 1 && age == 23 + index * 4;
				AABB area = new AABB(start, end).m_82400_(momentum ? 4 : 0.9);
				for (LivingEntity entity : level.m_6443_(LivingEntity.class, area, lord::canSpellHit)) {
					// Unhit entities default to age -100, so their first hit is never held back;
					// otherwise entities hit within the interval are skipped, and unless momentum
					// applies, the end point must lie in the entity's box grown by 0.65 or the
					// path must clip it.
					if (age - lastHit.getOrDefault(entity.m_20148_(), -100) < lord.attackInterval(
							kind == 2
									|| kind == 5 ? 20
									: kind == 6 ? 10 : 12)
							|| !momentum && !entity.m_20191_().m_82400_(.65).m_82390_(end)
							&& entity.m_20191_().m_82400_(.65).m_82371_(start, end).isEmpty())
						continue;
					lastHit.put(entity.m_20148_(), age);
					// Base damage is 26, 28, 20, 30 or 24 by kind plus 3 per sharpness; kind 1
					// with sharpness 2 deals 34.
					SwordIntentManager.npcHit(lord, entity,
							(kind == 0 ? 26 : kind == 1 ? 28
									: kind == 5 ? 20
									: kind == 6 ? 30 : 24) + 3 * lord.sharpness(),
							kind == 1
									|| kind == 6 ? 8 : 6,
							kind == 1 ? 1.0 : kind == 5 ? .35 : .6);
				}
				if (momentum) level.m_6263_(null, end.f_82479_, center.f_82480_, end.f_82481_,
						SoundEvents.f_144243_, SoundSource.NEUTRAL, .4f, 1.5f);
			}
			// Age rises after the sweep, so blades are sampled at ages 0 up to duration minus 1.
			if (++age >= duration) { stop(level); return true; }
			return false;
		}

		void stop(ServerLevel level) {
			// Kind 9 with zero duration tells clients to end the effect with this id.
			send(level, new SpellNetwork.BossEffect(9, id, center, age, 0, phase));
		}
	}
}
