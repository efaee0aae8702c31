/*
 * Keeps a saved end time for silver rain in each server level. start sets that time 12000 ticks
 * ahead, calls m_8606_ with the same length and sends an effect packet to the dimension; players
 * who log in or change dimension get the time left while the level's m_6533_ check passes. Every
 * 20 ticks, while the end time lies ahead and that check passes, living entities whose block above
 * passes m_46758_ are handled: hostiles get sword qi, and players or mobs without a player in
 * m_5448_ may get regeneration.
 */
package dev.brilato;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/** Persistent silver rain: marks exposed hostiles with sword qi and may grant regeneration to others. */
@Mod.EventBusSubscriber(modid = "brilato")
public final class SwordLordWeather extends SavedData {
	/**
	 * Absolute game time when the rain ends; a missing tag reads as 0, which counts as already
	 * ended.
	 */
	private long until;

	private static SwordLordWeather get(ServerLevel level) {
		// The same saved-data name is used by start, sync and tick, so all three share one
		// instance per level.
		return level.m_8895_().m_164861_(SwordLordWeather::load, SwordLordWeather::new,
				"brilato_silver_rain");
	}

	private static SwordLordWeather load(CompoundTag tag) {
		SwordLordWeather data = new SwordLordWeather();
		data.until = tag.m_128454_("Until");
		return data;
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		tag.m_128356_("Until", until);
		return tag;
	}

	public static void start(ServerLevel level) {
		SwordLordWeather data = get(level);
		data.until = level.m_46467_() + 12000L;
		data.m_77762_();
		level.m_8606_(0, 12000, true, false);
		SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_),
				packet(12_000));
	}

	private static SpellNetwork.BossEffect packet(int duration) {
		// Kind 11 with id 0, the zero vector and age 0; only the duration varies.
		return new SpellNetwork.BossEffect(
				11, 0,
				Vec3.f_82478_, 0, duration, false);
	}

	private static void sync(PlayerEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		ServerLevel level = player.m_284548_();
		// Clamped to 0 through 12000: ending at 13000 with the time at 5000 gives 8000, and a past
		// end gives 0, so nothing is sent.
		int remaining = (int) Math.max(0,
				Math.min(12_000, get(level).until - level.m_46467_()));
		if (remaining > 0 && level.m_6106_().m_6533_())
			SpellNetwork.CHANNEL.send(
					PacketDistributor.PLAYER.with(() -> player), packet(remaining));
	}
	@SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) { sync(event); }
	@SubscribeEvent public static void changed(PlayerEvent.PlayerChangedDimensionEvent event) { sync(event); }

	@SubscribeEvent
	public static void tick(TickEvent.LevelTickEvent event) {
		// TimeMagic.step is checked last, so it is called only on every 20th end-phase tick of a
		// server level.
		if (event.phase != TickEvent.Phase.END
				|| !(event.level instanceof ServerLevel level)
				|| level.m_46467_() % 20 != 0
				|| !TimeMagic.step(level)) return;
		SwordLordWeather data = get(level);
		// The stored end time is not reset when it passes; the rain simply stops having effects.
		if (data.until <= level.m_46467_() || !level.m_6106_().m_6533_()) return;
		for (Entity entity : level.m_8583_()) {
			if (!(entity instanceof LivingEntity living) || !living.m_6084_()
					|| living.m_5833_() || !level.m_46758_(living.m_20183_().m_7494_()))
				continue;
			boolean hostile = living instanceof Enemy
					|| living.m_6095_().m_20674_() == MobCategory.MONSTER;
			if (hostile && SilverRainConfig.DAMAGE.get() > 0) {
				MobEffectInstance had = living.m_21124_(BrilaTo.SWORD_QI.get());
				var entityData = living.getPersistentData();
				// Qi applied by the rain is flagged as rain-only and its first pulse is set 20
				// ticks ahead of the game time from m_7654_().m_129783_().
				if (had == null) {
					entityData.m_128379_("stmRainQiOnly", true);
					entityData.m_128356_("stmSwordQiNextPulse",
							level.m_7654_().m_129783_().m_46467_() + 20L);
				}
				// Qi from other sources without the flag is left alone; rain qi is refreshed for
				// 60 ticks on each 20-tick check, so it lasts while exposure continues.
				if (had == null || entityData.m_128471_("stmRainQiOnly"))
					living.m_7292_(new MobEffectInstance(BrilaTo.SWORD_QI.get(),
							60, 0, false, false, true));
			} else if (!hostile && !(living instanceof SwordLord)
					&& (living instanceof Player || living instanceof Mob mob
					&& !(mob.m_5448_() instanceof Player))
					&& level.f_46441_.m_188500_() < SilverRainConfig.REGEN_CHANCE.get()) {
				living.m_7292_(new MobEffectInstance(MobEffects.f_19605_,
						SilverRainConfig.REGEN_TICKS.get(), 0, true, false));
			}
		}
	}
}
