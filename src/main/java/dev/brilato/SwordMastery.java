/*
 * Stores a player's sword mastery as two persistent flags, unlocked and active, and sends them to
 * that player's client after each change and on login, respawn and dimension change. A player
 * unlocks it by placing sword steel inside a sword plain next to a world sword made of sword
 * steel, which also forces an advancement whose earn event broadcasts a unity effect. While
 * active, block and item use is cancelled and melee attacks are replaced by a custom strike with
 * its own charge, critical, sprint knockback and sweep rules. Clone copies both flags to the new
 * player entity.
 */
package dev.brilato;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "brilato")
public final class SwordMastery {
	/**
	 * Effect kind for the unity packet; also the packet's id slot holds the player's entity id.
	 */
	public static final int UNITY_EFFECT = 37;
	private static final String UNLOCKED = "stmSwordMastery";
	private static final String ACTIVE = "stmSwordMasteryActive";
	private SwordMastery() {}

	public static boolean unlocked(Player player) {
		return player.getPersistentData().m_128471_(UNLOCKED);
	}

	public static boolean active(Player player) {
		// Requires the unlock, so an active flag without it still reads false.
		return unlocked(player) && player.getPersistentData().m_128471_(ACTIVE);
	}

	/**
	 * Adds f_44977_ at level 5 and an Unbreakable tag to a new stack on every call.
	 */
	public static ItemStack sword() {
		ItemStack stack = new ItemStack(BrilaTo.SWORD_INTENT.get());
		stack.m_41663_(Enchantments.f_44977_, 5);
		stack.m_41784_().m_128379_("Unbreakable", true);
		return stack;
	}

	public static ItemStack ward() {
		ItemStack stack = new ItemStack(BrilaTo.GUARDIAN_CHARM.get());
		stack.m_41663_(Enchantments.f_44965_, 4);
		stack.m_41784_().m_128379_("Unbreakable", true);
		return stack;
	}

	public static void unlock(ServerPlayer player) {
		// Repeat calls return here, so sounds, messages and the advancement happen once.
		if (unlocked(player)) return;
		player.getPersistentData().m_128379_(UNLOCKED, true);
		player.getPersistentData().m_128473_("stmMasterySpeech");
		MagicAdvancements.force(player, "sword_mastery_unity");
		player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11894_,
				SoundSource.PLAYERS, 2f, .8f);
		player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12496_,
				SoundSource.PLAYERS, 1.5f, 1f);
		player.m_213846_(Component.m_237115_("message.brilato.mastery_3")
				.m_7220_(Component.m_237115_("message.brilato.mastery_4")));
		sync(player);
	}

	@SubscribeEvent
	public static void unityPresentation(AdvancementEvent.AdvancementEarnEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)
				|| !event.getAdvancement().m_138327_().equals(new ResourceLocation(
						"brilato", "sword_mastery_unity"))) return;
		Vec3 origin = player.m_20182_();
		// Sent to clients within 160 of the player in the same dimension, with a duration of 120
		// and the player's id as caster.
		SpellNetwork.CHANNEL.send(
				PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
						origin.f_82479_, origin.f_82480_, origin.f_82481_, 160,
						player.m_9236_().m_46472_())),
				new SpellNetwork.BossEffect(UNITY_EFFECT, player.m_19879_(), origin, 0,
						120, false, player.m_19879_(), 0));
	}

	@SubscribeEvent
	public static void placed(BlockEvent.EntityPlaceEvent event) {
		if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)
				|| !event.getPlacedBlock().m_60713_(BrilaTo.SWORD_STEEL.get())
				|| !SwordPlain.inside(player.m_9236_(), event.getPos())) return;
		// Checks all six neighbours; the first neighbour that is a world sword and holds sword
		// steel unlocks, and the loop stops there.
		for (Direction direction : Direction.values()) if (SwordPlain.isWorldSword(player.m_9236_(),
				event.getPos().m_121945_(direction)) && player.m_9236_()
				.m_8055_(event.getPos().m_121945_(direction))
				.m_60713_(BrilaTo.SWORD_STEEL.get())) {
			unlock(player);
			return;
		}
	}

	public static void toggle(ServerPlayer player) {
		if (!unlocked(player)) return;
		// Before unlock the method has already returned, so the flag cannot be set.
		player.getPersistentData().m_128379_(ACTIVE, !active(player));
		player.m_213846_(Component.m_237115_(active(player)
				? "message.brilato.mastery_on" : "message.brilato.mastery_off"));
		sync(player);
	}

	public static void sync(ServerPlayer player) {
		SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
				new SpellNetwork.MasteryState(unlocked(player), active(player)));
	}

	@SubscribeEvent
	public static void clone(PlayerEvent.Clone event) {
		// Keys missing on the old entity read as false, so copying always writes both flags.
		for (String key : new String[]{UNLOCKED, ACTIVE})
			event.getEntity().getPersistentData().m_128379_(key,
					event.getOriginal().getPersistentData().m_128471_(key));
	}
	@SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) sync(player);
	}
	@SubscribeEvent public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) sync(player);
	}
	@SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) sync(player);
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void useBlock(PlayerInteractEvent.RightClickBlock event) {
		if (active(event.getEntity())) {
			event.setCanceled(true);
			event.setCancellationResult(InteractionResult.SUCCESS);
		}
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void useItem(PlayerInteractEvent.RightClickItem event) {
		if (active(event.getEntity())) {
			event.setCanceled(true);
			event.setCancellationResult(InteractionResult.SUCCESS);
		}
	}

	@SubscribeEvent
	public static void melee(AttackEntityEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		// When the m_6144_ or m_5833_ check passes the vanilla attack goes ahead unchanged.
		if (!active(player) || player.m_6144_() || player.m_5833_()) return;
		// Cancelled before the target checks, so friendly or blocked targets get neither the
		// vanilla nor the custom hit.
		event.setCanceled(true);
		if (!(event.getTarget() instanceof LivingEntity target)
				|| SaintSummoning.friendly(player, target)
				|| !SwordTargeting.canHit(player.m_20148_(), target.m_20148_())) return;
		// Charge comes from the game time since the last strike, not from the
		// vanilla attack strength meter.
		long worldTime = player.m_284548_().m_46467_();
		long last = player.getPersistentData().m_128454_("stmMasteryLastStrike");
		// Twelve and a half ticks give full charge: 5 ticks since the last strike gives 0.4, and a
		// first strike counts as full.
		float strength = last == 0L ? 1f : Math.min(1f, (worldTime - last) / 12.5f);
		player.getPersistentData().m_128356_("stmMasteryLastStrike", worldTime);
		player.m_36334_();
		// Above 0.9 means more than 11.25 ticks, so 12 ticks or more.
		boolean charged = strength > .9f;
		boolean sprint = player.m_20142_() && charged;
		// Requires not sprinting, so a sprint strike and a critical never occur together.
		boolean crit = charged && player.f_19789_ > 0 && !player.m_20096_()
				&& !player.m_6147_() && !player.m_20069_() && !player.m_21023_(MobEffects.f_19610_)
				&& !player.m_20159_() && !player.m_20142_();
		// The scale is 0.2 + 0.8 × strength squared: 0.328 at strength 0.4 and 1 at full, where a
		// critical multiplies by 1.5 before the flat bonus.
		float damage = (float) (12.0 + EnchantmentSpellMath.swordAttributeBonus(5)) * (.2f + .8f * strength * strength);
		if (crit) damage *= 1.5f;
		// A full charge adds a flat bonus of 3.
		damage += 3f * strength;
		// Sweeps only on a charged, grounded hit that is neither critical nor sprint, and only
		// while f_19787_ minus f_19867_ is below m_6113_.
		boolean sweep = charged && !crit && !sprint
				&& player.m_20096_() && player.f_19787_ - player.f_19867_ < player.m_6113_();
		// All follow-up effects, including the sweep and sounds, run only when hurtSword reports
		// the hit landed.
		if (ArtifactExperience.hurtSword(
				target, player.m_269291_().m_269075_(player), damage)) {
			SwordIntentManager.qi(target, 0, 5);
			ArtifactExperience.qiOwner(target, player);
			SwordPercentage.take(target, 0, 5);
			if (sprint) {
				// Knockback of 0.5 along the player's m_146908_ angle; the player's own movement
				// is then scaled by 0.6 horizontally.
				target.m_147240_(.5, Math.sin(Math.toRadians(player.m_146908_())), -Math.cos(Math.toRadians(player.m_146908_())));
				player.m_20256_(player.m_20184_().m_82542_(.6, 1, .6));
				player.m_6858_(false);
				player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12314_, SoundSource.PLAYERS, 1f, 1f);
			}
			if (sweep) {
				// Candidates come from the target's box grown by 1, 0.25 and 1, then drop the
				// player, the target, allies, friendlies, blocked targets and any with m_20280_ of
				// 9 or more.
				for (LivingEntity victim : player.m_284548_().m_45976_(
						LivingEntity.class, target.m_20191_().m_82377_(1, .25, 1))) {
					if (victim == player || victim == target || player.m_7307_(victim)
							|| SaintSummoning.friendly(player, victim)
							|| !SwordTargeting.canHit(
							player.m_20148_(), victim.m_20148_())
							|| player.m_20280_(victim) >= 9) continue;
					victim.m_147240_(.4, Math.sin(Math.toRadians(player.m_146908_())), -Math.cos(Math.toRadians(player.m_146908_())));
					// Each swept victim takes a flat 1 damage, whatever the charge.
					ArtifactExperience.hurtSword(
							victim, player.m_269291_().m_269075_(player), 1f);
				}
				player.m_36346_();
				player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 1f, 1f);
			} else player.m_284548_().m_5594_(null, player.m_20183_(),
					crit ? SoundEvents.f_12313_ : charged
							? SoundEvents.f_12316_ : SoundEvents.f_12318_,
					SoundSource.PLAYERS, 1f, 1f);
			if (crit) player.m_5704_(target);
			player.m_5700_(target);
			player.m_21335_(target);
			player.m_36399_(.1f);
		}
	}
}
