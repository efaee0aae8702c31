/*
 * Runs the guardian charm, which has two parts. One is an active ward cast from the held charm: it
 * stores an expiry game time (UNTIL) and a reflection multiplier (MULT) in persistent data. While
 * the ward is up, incoming attacks are cancelled and reflected back. The other is passive
 * protection from the best charm found. It reduces damage, adds armor, grants regeneration and
 * wears the charm down with each hit. forceLoss is the shared path for writing health directly. It
 * passes each hit through boss-specific gates, the ward and protection before it changes health. A
 * tick handler refreshes the armor modifier and regeneration, and REGEN records which effect
 * instances this code created.
 */
package dev.brilato;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "brilato")
public final class WardManager {
    /**
     * A fixed UUID lets the tick handler find and replace the same armor modifier on every pass.
     */
    private static final UUID ARMOR = UUID.fromString("28e6ee59-291d-4da4-8116-c05359972f2f");
    private static final String UNTIL = "stmWardUntil", MULT = "stmWardMultiplier";
    /**
     * Set while reflected damage is applied, so a reflected hit on another warded player returns
     * false from reflect instead of bouncing back and forth.
     */
    private static final ThreadLocal<Boolean> REFLECTING = ThreadLocal.withInitial(() -> false);
    // Regeneration instances applied by the charm, so only those get removed again
    private static final Map<UUID, MobEffectInstance> REGEN = new HashMap<>();

    /**
     * Protection is the level of one enchantment divided by PROTECTION_MAX, capped at 1; for
     * example, level 2 with a max of 4 gives 0.5.
     */
    public static double protection(ItemStack stack) { return Math.min(1, (double)EnchantmentHelper.m_44843_(Enchantments.f_44965_, stack) / ArcaneConfig.PROTECTION_MAX.get()); }
    /**
     * The starting value of best is -1 when there is no ward item, so any charm in the inventory
     * beats it. A higher protection value wins; on a tie, a higher f_44972_ level wins, and the
     * first stack found keeps the slot among exact equals.
     */
    static ItemStack charm(ServerPlayer player) {
        ItemStack selected = SwordMastery.unlocked(player) || CathedralAscension.unlocked(player) ? SwordMastery.ward() : ItemStack.f_41583_;
        double best = selected.m_41619_() ? -1 : protection(selected);
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(BrilaTo.GUARDIAN_CHARM.get()) && !stack.m_41619_() && (protection(stack) > best
                || protection(stack) == best && EnchantmentHelper.m_44843_(Enchantments.f_44972_, stack)
                > EnchantmentHelper.m_44843_(Enchantments.f_44972_, selected))) {
                    selected = stack; best = protection(stack);
            }
        }
        return selected;
    }
    /**
     * Returns false without any effect when a gate fails. The canPay check is skipped when
     * m_150110_().f_35937_ is set, but spend still runs.
     */
    public static boolean cast(ServerPlayer player) {
        ItemStack stack = player.m_21205_();
        int cost = ArcaneConfig.WARD_COST.get();
        if (!ArcaneConfig.WARD_ENABLED.get() || !player.m_6084_() || player.m_5833_()
                || !stack.m_150930_(BrilaTo.GUARDIAN_CHARM.get()) || player.m_36335_().m_41519_(stack.m_41720_())
                || !player.m_150110_().f_35937_ && !ArtifactCosts.canPay(stack, player, cost)) return false;
        double thorns = Math.min(1, (double)EnchantmentHelper.m_44843_(Enchantments.f_44972_, stack) / ArcaneConfig.THORNS_MAX.get());
        // For example, with SHIELD_TICKS of 100, THORNS_EXTRA of 60 and a thorns fraction of 0.5,
        // the ward lasts 100 + 30 = 130 ticks.
        int duration = ArcaneConfig.SHIELD_TICKS.get() + (int)Math.round(thorns * ArcaneConfig.THORNS_EXTRA.get());
        // UNTIL is an absolute game time, so the ward counts as up while it is later than the
        // level's current time, with no per-tick countdown.
        player.getPersistentData().m_128356_(UNTIL, player.m_284548_().m_46467_() + duration);
        player.getPersistentData().m_128347_(MULT, ArcaneConfig.lerp(ArcaneConfig.REFLECT_BASE.get(), ArcaneConfig.REFLECT_MAX.get(), thorns));
        player.m_36335_().m_41524_(stack.m_41720_(), ArcaneConfig.WARD_COOLDOWN.get());
        ArtifactCosts.spend(stack, cost, player);
        SpellExperience.cast(player, 40);
        visual(player, duration);
        return true;
    }
    /**
     * Sends the effect packet to everyone in the player's dimension; the tick handler re-sends it
     * with the remaining duration every 20 ticks.
     */
    private static void visual(ServerPlayer player, int duration) { SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(player.m_284548_()::m_46472_), new SpellNetwork.ArcaneEffect(1, player.m_19879_(), player.m_20182_(), duration, 0, 1)); }
    /**
     * A true return means the hit is absorbed. protect is called only for its charm wear, and its
     * result is dropped. The attacker takes amount × MULT; for example, 8 × 0.5 = 4.
     */
    public static boolean reflect(LivingEntity entity, DamageSource source, float amount) {
        if (!(entity instanceof ServerPlayer player) || REFLECTING.get()
                || player.getPersistentData().m_128454_(UNTIL) <= player.m_284548_().m_46467_()
                || !ArcaneConfig.WARD_ENABLED.get()) return false;
        Entity attacker = source.m_7639_(); protect(player, amount);
        if (attacker instanceof LivingEntity living && living != player && living.m_6084_()) {
            REFLECTING.set(true);
            try {
                ArtifactExperience.mark(living, player);
                living.m_6598_(player);
                forceLoss(living, (float)(amount * player.getPersistentData().m_128459_(MULT)), player.m_269291_().m_269075_(player));
            } finally { REFLECTING.set(false); }
        }
        return true;
    }
    /**
     * Highest priority lets the attack be cancelled before other listeners see it; zero-amount
     * attacks pass through untouched.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST) public static void shield(LivingAttackEvent event) { if (event.getAmount() > 0 && reflect(event.getEntity(), event.getSource(), event.getAmount())) event.setCanceled(true); }
    public static float protect(LivingEntity entity, float amount) {
        if (!(entity instanceof ServerPlayer player) || !ArcaneConfig.WARD_ENABLED.get() || amount <= 0) return amount;
        ItemStack stack = charm(player);
        if (stack.m_41619_()) return amount;
        double value = protection(stack);
        // The second argument is the fraction of health missing, with max health floored at 1 to
        // avoid dividing by zero. The cap and dynamic values are interpolated by the charm's
        // protection.
        float result = GuardianMath.reduced(amount, 1 - player.m_21223_() / Math.max(1F, player.m_21233_()), ArcaneConfig.lerp(ArcaneConfig.CAP_BASE.get(), ArcaneConfig.CAP_MAX.get(), value), ArcaneConfig.lerp(ArcaneConfig.DYNAMIC_BASE.get(), ArcaneConfig.DYNAMIC_MAX.get(), value));
        // Wear scales with the unreduced amount, and a random double is passed to rounded.
        ArtifactCosts.spend(stack, ArtifactCostMath.rounded(amount * ArcaneConfig.WARD_WEAR.get(), player.m_217043_().m_188500_()), player);
        return result;
    }
    /**
     * Lowest priority means the reduction applies to the amount left after every other listener.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void damage(LivingDamageEvent event) { event.setAmount(protect(event.getEntity(), event.getAmount())); }
    /**
     * The default damage source is the entity's own; when it carries an owner UUID (the artifact
     * key first, then the sword key) and that player is online, the damage is credited to them.
     */
    public static void forceLoss(LivingEntity entity, float amount) {
        if (!(entity.m_9236_() instanceof ServerLevel level) || !entity.m_6084_()) return;
        CompoundTag data = entity.getPersistentData();
        DamageSource source = entity.m_269291_().m_269425_();
        String key = data.m_128403_("stmArtifactXpOwner") ? "stmArtifactXpOwner" : "stmSwordQiOwner";
        if (data.m_128403_(key)) {
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(data.m_128342_(key));
            if (player != null) source = player.m_269291_().m_269075_(player);
        }
        forceLoss(entity, amount, source);
    }
    public static void forceLoss(LivingEntity entity, float amount, DamageSource source) { forceLoss(entity, amount, source, null); }
    /**
     * Each gate can return before health changes, and the order matters. Boss checks and
     * reductions run first, then the ward, then protection. Health is written through m_21153_, so
     * protect is applied here directly.
     */
    static void forceLoss(LivingEntity entity, float amount, DamageSource source, Vec3 origin) {
        if (entity instanceof SnowQueen && (source.m_7639_() instanceof Player || source.m_269533_(DamageTypeTags.f_268745_))) return;
        if (entity instanceof Hierophant hierophant) {
            if (!hierophant.accepts(source)) return;
            amount = hierophant.reduce(amount);
        }
        if (SaintSummoning.blocks(entity, source) || TimeAltarWard.blocks(entity, source) || DefenseArray.blocks(entity, source, amount)) return;
        TimeDamage.prepare(entity);
        if (entity instanceof SwordLord lord) {
            if (source.m_7639_() instanceof AncientLich lich) lord.engageLich(lich);
            if (lord.supportPose() != 0 || lord.transitioning() || lord.unifying()
                    || lord.damageImmune(source)
                    || lord.arriving() || lord.evade(source)) return;
            Entity attacker = source.m_7639_();
            if (attacker == lord || attacker instanceof SwordLord) return;
            // The strike point is origin when given, then the attacker's position, then the
            // source's own position; when it is null, the range check is skipped.
            Vec3 strike = origin != null ? origin : attacker != null ? attacker.m_20182_() : source.m_7270_();
            // Squared distances are compared; for example, a REMOTE_RANGE of 16 rejects hits from
            // beyond 256 squared blocks.
            if (strike != null && strike.m_82557_(lord.m_20182_()) > SwordLordConfig.REMOTE_RANGE.get()
                    * SwordLordConfig.REMOTE_RANGE.get()) return;
            amount = lord.reduce(amount);
        }
        if (entity instanceof AncientLich lich) {
            if (lich.rejects(source)) return;
            amount = lich.limit(amount, source);
        }
        if (reflect(entity, source, amount)) return;
        entity.m_21153_(Math.max(0, entity.m_21223_() - protect(entity, amount)));
        if (entity instanceof SwordLord lord) lord.updatePhase();
        if (entity instanceof SnowQueen queen && amount > 0) queen.retaliate(source.m_7639_());
        if (entity instanceof AncientLich lich && source.m_7639_() instanceof LivingEntity living && lich.canHarm(living)) lich.m_6710_(living);
        // m_6667_ gets the same source so the kill is credited the same way as the damage.
        if (entity.m_21223_() <= 0) entity.m_6667_(source);
    }
    /**
     * Every 10 ticks the armor modifier and regeneration are brought in line with the current best
     * charm, or with none when the ward is disabled.
     */
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        if (player.f_19797_ % 10 == 0) {
            ItemStack stack = ArcaneConfig.WARD_ENABLED.get() ? charm(player) : ItemStack.f_41583_;
            AttributeInstance attribute = player.m_21051_(Attributes.f_22284_);
            if (attribute != null) {
                double armor = stack.m_41619_() ? 0 : ArcaneConfig.lerp(ArcaneConfig.ARMOR_BASE.get(), ArcaneConfig.ARMOR_MAX.get(), protection(stack));
                AttributeModifier current = attribute.m_22111_(ARMOR);
                // The old modifier is removed only when its value changed, so the check below
                // finds none and installs the new value; an armor value of 0 leaves no modifier.
                if (current != null && current.m_22218_() != armor) attribute.m_22120_(ARMOR);
                if (armor > 0 && attribute.m_22111_(ARMOR) == null) attribute.m_22118_(new AttributeModifier(ARMOR, "Guardian Charm", armor, AttributeModifier.Operation.ADDITION));
            }
            MobEffectInstance current = player.m_21124_(MobEffects.f_19605_);
            // Regeneration is removed only when the active instance is the very object this code
            // recorded, so effects from other sources stay.
            if (stack.m_41619_()) {
                MobEffectInstance applied = REGEN.remove(player.m_20148_());
                if (applied != null && current == applied) player.m_21195_(MobEffects.f_19605_);
            } else if (player.f_19797_ % 20 == 0) {
                // For example, an interpolated value of 2.4 rounds to 2 and gives amplifier 1.
                int amplifier = (int)Math.round(ArcaneConfig.lerp(ArcaneConfig.REGEN_BASE.get(), ArcaneConfig.REGEN_MAX.get(), protection(stack))) - 1;
                // This code's own effect at a different level is dropped and treated as absent so
                // it is reapplied at the new level.
                if (current != null && current == REGEN.get(player.m_20148_()) && current.m_19564_() != amplifier) { player.m_21195_(MobEffects.f_19605_); current = null; }
                // The effect is reapplied when it is absent, weaker, or at the same level with 40
                // or fewer ticks left. The instance the player now holds is stored, because later
                // checks compare by identity.
                if (current == null || current.m_19564_() < amplifier || current.m_19564_() == amplifier && current.m_19557_() <= 40) { player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 240, amplifier, true, false)); REGEN.put(player.m_20148_(), player.m_21124_(MobEffects.f_19605_)); }
            }
        }
        if (player.f_19797_ % 20 == 0) { int left = (int)(player.getPersistentData().m_128454_(UNTIL) - player.m_284548_().m_46467_()); if (left > 0) visual(player, left); }
    }
    /**
     * Removing UNTIL from every player in the level ends all active wards at once.
     */
    public static void cancel(ServerLevel level) { for (ServerPlayer player : level.m_6907_()) player.getPersistentData().m_128473_(UNTIL); }
    /**
     * REGEN entries are dropped at logout and at server stop so the map does not keep entries for
     * players who are gone.
     */
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) { REGEN.remove(event.getEntity().m_20148_()); }
    @SubscribeEvent public static void stopped(ServerStoppedEvent event) { REGEN.clear(); }
    private WardManager() {}
}
