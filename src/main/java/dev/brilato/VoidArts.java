/*
 * Registers a talisman item and two entity types, and wires server events so that a player holding
 * the talisman can summon rings of eight orbiting guardians that shoot arrows at threats. Calls to
 * cast lay down rings outward one at a time; a per-player generation number in persistent data
 * ties each guardian to its summon wave, and bumping that number makes every older guardian remove
 * itself on its next tick. The player tick handler reassigns guardian targets every five ticks and
 * refreshes a per-player boss bar. Damage and attack events keep an assist mark naming the entity
 * the player last hit, which widens what counts as a threat. The same tick handler also counts
 * sword swings toward a random limit that yields a reward item, and hands out pending talismans
 * earned from one kind of death.
 */
package dev.brilato;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Game-bus subscriber, so the static handlers here receive player, entity and server events;
 * Registration below handles the mod bus.
 */
@Mod.EventBusSubscriber(modid = "brilato")
public final class VoidArts {
    /**
     * Deferred registers hold entries under the "brilato" namespace; they take effect only once
     * attached to the mod event bus elsewhere.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "brilato");

    public static final RegistryObject<Item> TALISMAN = ITEMS.register("void_talisman", Talisman::new);

    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "brilato");

    /**
     * Guardian type: CREATURE category with the sizing and tracking values passed to the builder
     * chain.
     */
    public static final RegistryObject<EntityType<Guardian>> GUARDIAN = ENTITIES.register("void_guardian",
            () -> EntityType.Builder.<Guardian>m_20704_(Guardian::new, MobCategory.CREATURE)
                    .m_20699_(0.65F, 1.95F).m_20702_(12).m_20717_(1).m_20712_("void_guardian"));

    /**
     * Projectile type used by guardians; its small box suits an arrow-sized entity.
     */
    public static final RegistryObject<EntityType<VoidArrow>> ARROW = ENTITIES.register("void_arrow",
            () -> EntityType.Builder.<VoidArrow>m_20704_(VoidArrow::new, MobCategory.MISC)
                    .m_20699_(0.15F, 0.15F).m_20702_(8).m_20717_(1).m_20712_("void_arrow"));

    /**
     * The talisman item: main-hand use either summons a ring or starts phasing, and its wear is
     * routed through ArtifactCosts rather than the normal item damage.
     */
    public static final class Talisman extends Item {
        public Talisman() {
            super(new Properties().m_41503_(9));
        }

        @Override
        public int getMaxStackSize(ItemStack stack) {
            // Returns 1 when m_41768_ holds for this stack, otherwise 16, so the limit depends on
            // the stack's own state.
            return stack.m_41768_() ? 1 : 16;
        }

        @Override
        public boolean m_8120_(ItemStack stack) {
            return !stack.m_41793_();
        }

        @Override
        public int m_6473_() {
            return 15;
        }

        @Override
        public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
            // Only these two enchantments are accepted at the table; isBookEnchantable reuses this
            // rule.
            return enchantment == Enchantments.f_44962_ || enchantment == Enchantments.f_44986_;
        }

        @Override
        public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
            // A book passes only if every enchantment on it passes canApplyAtEnchantingTable; a
            // book with no enchantments passes because allMatch on an empty stream is true.
            return EnchantmentHelper.m_44831_(book).keySet().stream().allMatch(enchantment -> canApplyAtEnchantingTable(stack, enchantment));
        }

        @Override
        public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, java.util.function.Consumer<T> onBroken) {
            // The returned amount comes wholly from ArtifactCosts.damage given the holder and the
            // requested amount.
            return ArtifactCosts.damage(entity, amount);
        }

        @Override
        public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
            ItemLegend.append(tooltip, "void_talisman", stack);
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            // Only main-hand use by a server-side player acts; when m_6144_ is true it summons
            // through cast, otherwise it hands off to VoidPhasing.begin.
            if (hand == InteractionHand.MAIN_HAND && player instanceof ServerPlayer serverPlayer) {
                if (player.m_6144_()) cast(serverPlayer, true);
                else VoidPhasing.begin(serverPlayer);
            }
            // The held stack is returned in every case, with the success flag taken from
            // level.f_46443_.
            return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
        }
    }

    /** Recalls every guardian when spawn is false; otherwise summons the next ring of eight guardians. */
    public static boolean cast(ServerPlayer caster, boolean spawn) {
        // Both branches require the same caster state, so recall and summon alike fail early for a
        // caster failing m_6144_ or m_6084_, or passing m_5833_.
        if (!caster.m_6144_() || !caster.m_6084_() || caster.m_5833_()) return false;
        ItemStack source = caster.m_21205_();
        // The main-hand stack must be the talisman and its cooldown must be clear, or nothing
        // happens.
        if (!source.m_150930_(TALISMAN.get()) || caster.m_36335_().m_41519_(source.m_41720_())) return false;
        // Recall path: resetting the ring counter lets the next summon start again at ring 0.
        if (!spawn) {
            caster.getPersistentData().m_128405_("stmVoidNextRing", 0);
            // Bumping the generation orphans every existing guardian; each one's tick compares
            // generations and removes itself, and guards() stops listing it.
            caster.getPersistentData().m_128356_("stmVoidGeneration", caster.getPersistentData().m_128454_("stmVoidGeneration") + 1);
            // guards() still reads the new generation here, so this loop only reaches guardians
            // already marked with it; older ones are left to the tick check above.
            for (Guardian guard : guards(caster)) guard.m_146870_();
            caster.m_36335_().m_41524_(source.m_41720_(), 10);
            caster.m_213846_(Component.m_237115_("message.brilato.void_recall"));
            return true;
        }

        // Summon path: the caster's f_36078_ value, capped at 100, sets how many rings may exist.
        int level = Math.min(100, caster.f_36078_);
        // Ring cap grows with that value: 0 gives 1 ring, 50 gives 1 + floor(3.5) = 4, 100 gives
        // 8, matching the 0..7 clamp in configureWave.
        int maxRing = 1 + (int) Math.floor(7 * level / 100.0);
        int ring = caster.getPersistentData().m_128451_("stmVoidNextRing");
        // Summoning stops once the next ring index reaches the cap or the talisman cannot pay one
        // charge; no guardian is spawned in either case.
        if (ring >= maxRing || !ArtifactCosts.canPay(source, caster, 1)) return false;
        for (int i = 0; i < 8; i++) {
            Guardian guard = GUARDIAN.get().m_20615_(caster.m_284548_());
            guard.owner = caster.m_20148_();
            guard.generation = caster.getPersistentData().m_128454_("stmVoidGeneration");
            // configureWave must run before the position is computed, because angle() reads ring;
            // slot is set next for the same reason.
            guard.configureWave(ring);
            guard.slot = i;
            // Starting point lies on a circle of radius (ring + 1) * 2 around the caster, 0.3 up;
            // ring 2 gives radius 6, and slot 2 of ring 2 sits at angle PI/2 + PI/4.
            Vec3 start = caster.m_20182_().m_82520_(Math.cos(guard.angle()) * (ring + 1) * 2, 0.3, Math.sin(guard.angle()) * (ring + 1) * 2);
            guard.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
            caster.m_284548_().m_7967_(guard);
        }
        // The ring counter advances only after all eight guardians are added, so a failed summon
        // never skips a ring.
        caster.getPersistentData().m_128405_("stmVoidNextRing", ring + 1);
        updateBar(caster, guards(caster));
        // When f_35937_ on the caster's m_150110_ is true, the charge and health costs are both
        // skipped.
        if (!caster.m_150110_().f_35937_) {
            ArtifactCosts.spend(source, 1, caster);
            double cost = VoidPhasing.healthScale(caster);
            // Health cost is 40% of m_21233_ scaled by VoidPhasing.healthScale, floored at 1; with
            // 20 max and a scale of 1 a caster at 20 drops to 12, and at 5 drops to 1.
            if (cost > 0 && caster.m_21223_() > 1) caster.m_21153_(Math.max(1, caster.m_21223_() - (float)(caster.m_21233_() * .40 * cost)));
        }
        // Cooldown after a summon is 20 against 10 after a recall.
        SpellExperience.cast(caster, 80); caster.m_36335_().m_41524_(TALISMAN.get(), 20);
        caster.m_213846_(Component.m_237110_("message.brilato.void_summon", 8, guards(caster).size()));
        return true;
    }

    /** Living guardians of the caster's current summon generation. */
    static List<Guardian> guards(ServerPlayer caster) {
        // Searches a 256-block inflation of the caster's box, so guardians beyond it are neither
        // counted nor recalled; the generation filter drops orphans still present.
        return caster.m_284548_().m_6443_(Guardian.class, caster.m_20191_().m_82400_(256.0),
                guard -> caster.m_20148_().equals(guard.owner) && guard.m_6084_()
                        && guard.generation == caster.getPersistentData().m_128454_("stmVoidGeneration"));
    }

    /** A guard orbiting its owner, bound to the owner's current summon generation. */
    public static final class Guardian extends Monster {
        /**
         * Owner UUID; null leaves the guardian ownerless, and its tick then removes it.
         */
        public UUID owner;
        /**
         * Must equal the owner's stmVoidGeneration or the guardian despawns on its next server
         * tick.
         */
        public long generation;
        /**
         * Ring (0..7) and slot (0..7) together set the orbit angle and radius, and order guardians
         * for sentry picks and target assignment.
         */
        public int ring, slot;
        /**
         * -1 means free to fight; 0 or 1 marks one of the two close guards chosen in the player
         * tick.
         */
        public int sentry = -1;
        /**
         * attackAge counts ticks toward the next shot; retreatUntil is read only by the non-ranged
         * branch of the distance choice.
         */
        private int attackAge, retreatUntil;
        /**
         * WAVE mirrors ring through synced entity data, so clients can read it through wave().
         */
        private static final net.minecraft.network.syncher.EntityDataAccessor<Integer> WAVE =
                SynchedEntityData.m_135353_(Guardian.class, EntityDataSerializers.f_135028_);
        /**
         * Registers WAVE with a default of 0 before any configureWave call.
         */
        @Override protected void m_8097_() { super.m_8097_(); this.f_19804_.m_135372_(WAVE, 0); }
        public int wave() { return this.f_19804_.m_135370_(WAVE); }
        /**
         * Clamps the ring to 0..7, syncs it, and rebuilds the health attribute from
         * VoidCombatMath.health, then sets current health to the new maximum.
         */
        public void configureWave(int value) { this.ring = Math.max(0, Math.min(7, value)); this.f_19804_.m_135381_(WAVE, this.ring); this.m_21051_(Attributes.f_22276_).m_22100_(VoidCombatMath.health(this.ring)); this.m_21153_(this.m_21233_()); }

        /**
         * Both f_19794_ and m_20242_(true) are set here and again every tick, so later changes to
         * them do not persist.
         */
        public Guardian(EntityType<? extends Guardian> type, Level level) {
            super(type, level);
            this.f_19794_ = true;
            this.m_20242_(true);
            this.m_21530_();
            this.f_21364_ = 0;
            // Fills each ARMOR-type slot with its own item and sets the 0.0 slot value through
            // m_21409_; both hands are forced empty here and on each tick.
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (slot.m_20743_() != EquipmentSlot.Type.ARMOR) continue;
                this.m_8061_(slot, new ItemStack(
                        slot == EquipmentSlot.HEAD ? Items.f_42468_ :
                                slot == EquipmentSlot.CHEST ? Items.f_42469_ :
                                        slot == EquipmentSlot.LEGS ? Items.f_42470_ : Items.f_42471_));
                this.m_21409_(slot, 0.0F);
            }
            this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        }
        /**
         * True marks the other entity as a friend: the tick drops such targets, the damage handler
         * cancels its hits and the arrow handler lets shots pass through.
         */
        @Override public boolean m_7307_(Entity other) {
            if (other instanceof LivingEntity living && m_9236_() instanceof ServerLevel level) {
                ServerPlayer caster = owner == null ? null : level.m_7654_().m_6846_().m_11259_(owner);
                // An entity the owner currently has marked as assisted overrides every friend rule
                // below, so it can be fought even when it is not hostile.
                if (caster != null && VoidArts.assisted(caster, living)) return false;
            }
            // Other guardians, players, SwordLord, tamable animals and anything DefenseArray does
            // not call hostile are all treated as friends.
            return other == this || other instanceof Guardian || other instanceof Player || other instanceof SwordLord || other instanceof TamableAnimal || !DefenseArray.hostile(other) || super.m_7307_(other);
        }
        boolean rangedRole() { return true; }
        /**
         * Slots are 45 degrees apart; each ring adds 22.5 degrees, so ring 1 sits offset from ring
         * 0 and ring 2 is offset by a full slot.
         */
        double angle() { return this.slot * Math.PI / 4 + this.ring * Math.PI / 8; }
        @Override public boolean m_6673_(DamageSource source) {
            return source.m_276093_(DamageTypes.f_268612_) || super.m_6673_(source);
        }
        @Override protected void m_8099_() {}
        @Override public int m_213860_() { return 0; }
        @Override public boolean m_6785_(double distance) { return false; }
        @Override public void m_8119_() {
            // Velocity is clamped to length 3.2 by comparing squared lengths; the final field
            // reset runs after super.m_8119_ on every tick.
            this.f_19794_ = true; this.m_20242_(true); if (this.m_20184_().m_82556_() > 3.2 * 3.2) this.m_20256_(this.m_20184_().m_82541_().m_82490_(3.2)); super.m_8119_(); this.f_19789_ = 0.0F;
            this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            if (m_9236_().f_46443_) return;
            ServerLevel serverLevel = (ServerLevel) m_9236_();
            ServerPlayer caster = owner == null ? null : serverLevel.m_7654_().m_6846_().m_11259_(owner);
            // Despawns when the owner is offline, in another level, failing m_6084_, or on a newer
            // generation; this is how recalls and deaths clear old guards.
            if (caster == null || caster.m_284548_() != serverLevel || !caster.m_6084_() || generation != caster.getPersistentData().m_128454_("stmVoidGeneration")) { this.m_146870_(); return; }
            LivingEntity target = this.m_5448_();
            // A kept target must stay alive, a threat, visible to the owner and not a friend;
            // otherwise it is dropped for this tick.
            if (target != null && (!target.m_6084_() || !VoidArts.threat(caster, target) || !VoidArts.visibleThreat(caster, target) || this.m_7307_(target))) { this.m_6710_(null); target = null; }
            // Idle orbit radius follows the ring, (ring + 1) * 2, with a slow sine sway of up to
            // 0.35 radians on the angle.
            double radius = (ring + 1) * 2;
            double theta = angle() + Math.sin((f_19797_ + slot * 17) * .028) * .35;
            // Sentries orbit tight at about 1.9 plus or minus 0.25 blocks regardless of ring.
            if (this.sentry >= 0) {
                radius = 1.9 + Math.sin(this.f_19797_ * .025 + this.slot) * .25;
                theta = this.angle() + Math.sin((this.f_19797_ + this.slot * 17) * .028) * .32;
            }
            Vec3 dest = caster.m_20182_().m_82520_(Math.cos(theta) * radius, .6 + Math.sin(f_19797_ * .055 + slot) * .45, Math.sin(theta) * radius);
            // More than 64 blocks from the caster snaps the guardian to its orbit point with zero
            // velocity instead of flying back.
            if (this.m_20280_(caster) > 64 * 64) { this.m_6021_(dest.f_82479_, dest.f_82480_, dest.f_82481_); this.m_20256_(Vec3.f_82478_); }
            if (target != null && this.sentry < 0) {
                // Horizontal direction from target to guardian; when the two are stacked
                // vertically it falls back to the x axis so the offset is never zero.
                Vec3 side = this.m_20182_().m_82546_(target.m_20182_()).m_82542_(1, 0, 1).m_82541_();
                if (side.m_82556_() < .01) side = new Vec3(1, 0, 0);
                // rangedRole() always returns true here, so non-sentry fighters hold about 12
                // blocks from the target; the 8 and 1.4 distances apply only if it returns false.
                double preferred = rangedRole() ? 12 : f_19797_ < retreatUntil ? 8 : 1.4;
                dest = target.m_20182_().m_82549_(side.m_82490_(preferred)).m_82520_(0, .7, 0);
            }
            if (target != null && rangedRole() && this.sentry < 0) {
                // Adds a sideways strafe of up to 4 blocks, along the cross product of the target
                // direction with the vertical, plus up to 1.5 blocks of bob, so shooters keep
                // moving.
                Vec3 side = target.m_20182_().m_82546_(this.m_20182_()).m_82537_(new Vec3(0, 1, 0)).m_82541_().m_82490_(Math.sin(f_19797_ * .12 + slot) * 4);
                dest = dest.m_82549_(side).m_82520_(0, Math.sin(f_19797_ * .09 + slot) * 1.5, 0);
            }
            this.m_21573_().m_26573_();
            Vec3 delta = dest.m_82546_(this.m_20182_());
            // Speed is proportional to distance, 0.6 idle and 0.7 in combat, capped at 3.2: 2
            // blocks away idle gives 1.2, 10 blocks gives the 3.2 cap.
            double speed = target == null ? Math.min(3.2, delta.m_82553_() * .60) : Math.min(3.2, delta.m_82553_() * .70);
            // Within about 0.12 blocks of the goal (squared length under .015) the guardian stops
            // rather than jittering.
            this.m_20256_(delta.m_82556_() < .015 ? Vec3.f_82478_ : delta.m_82541_().m_82490_(speed));
            // Heals 1 point every 40 ticks while below maximum.
            if (f_19797_ % 40 == 0 && this.m_21223_() < this.m_21233_()) this.m_5634_(1.0F);
            if (target != null) {
                this.m_21391_(target, 90, 90); this.m_5616_(this.m_146908_()); this.f_20883_ = this.m_146908_();
                // One arrow every 16 ticks with a target; the counter resets to 0 whenever there
                // is no target, so the first shot after acquiring one takes 16 ticks.
                if (++attackAge >= 16) {
                    attackAge = 0;
                    VoidArrow arrow = ARROW.get().m_20615_(serverLevel);
                    arrow.m_5602_(this); arrow.m_6034_(this.m_20185_(), this.m_20188_() - .15, this.m_20189_());
                    arrow.m_36781_(8.0 * MagicPower.VOID.multiplier() / 3.2);
                    // Leads the shot by adding target velocity times distance divided by 3.2, the
                    // launch speed, aiming at the box centre; a target 16 blocks away is led by 5
                    // ticks of motion.
                    Vec3 aim = target.m_20191_().m_82399_().m_82549_(target.m_20184_().m_82490_(this.m_20270_(target) / 3.2)).m_82546_(arrow.m_20182_());
                    arrow.m_6686_(aim.f_82479_, aim.f_82480_, aim.f_82481_, 3.2F, 0.0F);
                    serverLevel.m_7967_(arrow);
                    this.m_5496_(SoundEvents.f_12382_, .45F, 1.4F);
                }
            } else {
                this.attackAge = 0;
                Vec3 idle = this.m_20184_();
                // While idle, faces the direction of travel when moving faster than 0.1 per tick.
                if (idle.m_82556_() > .01) {
                    float turn = (float) Math.toDegrees(Math.atan2(-idle.f_82479_, idle.f_82481_));
                    this.m_146922_(turn);
                    this.f_20883_ = turn;
                }
                // Every 30 ticks sets a look point circling up to 3 blocks around the caster at
                // its m_20188_ height.
                if (f_19797_ % 30 == 0) this.m_21563_().m_24950_(caster.m_20185_() + Math.sin(f_19797_ * .03 + slot) * 3, caster.m_20188_(), caster.m_20189_() + Math.cos(f_19797_ * .03 + slot) * 3, 35, 25);
            }
        }
        /**
         * Empty override, so guardians run none of the parent logic for this call.
         */
        @Override protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {}
        /**
         * Saves owner, ring, generation and slot so a reloaded guardian can be matched to its
         * owner again.
         */
        @Override public void m_7380_(net.minecraft.nbt.CompoundTag tag) { super.m_7380_(tag); if (this.owner != null) tag.m_128362_("VoidOwner", this.owner); tag.m_128405_("VoidRing", ring); tag.m_128356_("VoidGeneration", generation); tag.m_128405_("VoidSlot", slot); }
        /**
         * On load the ring is re-clamped and health re-derived, but current health is only capped
         * at the new max, not refilled as in configureWave.
         */
        @Override public void m_7378_(net.minecraft.nbt.CompoundTag tag) { super.m_7378_(tag); if (tag.m_128403_("VoidOwner")) this.owner = tag.m_128342_("VoidOwner"); this.ring = Math.max(0, Math.min(7, tag.m_128451_("VoidRing"))); this.f_19804_.m_135381_(WAVE, this.ring); this.m_21051_(Attributes.f_22276_).m_22100_(VoidCombatMath.health(ring)); this.m_21153_(Math.min(this.m_21223_(), this.m_21233_())); this.generation = tag.m_128454_("VoidGeneration"); this.slot = tag.m_128451_("VoidSlot"); }
    }

    /** Counts sword swings and awards a Heart between eight hundred and two thousand swings. */
    private static final Map<UUID, Integer> LAST = new HashMap<>();
    /**
     * Any SwordItem, anything in the checked item tag, or one of three mod items counts as a sword
     * for swing counting.
     */
    static boolean countsSword(ItemStack stack) {
        return stack.m_41720_() instanceof net.minecraft.world.item.SwordItem || stack.m_204117_(ItemTags.f_271388_)
                || stack.m_150930_(BrilaTo.BLADE.get()) || stack.m_150930_(BrilaTo.THUNDER_BLADE.get())
                || stack.m_150930_(BrilaTo.SWORD_INTENT.get());
    }
    /**
     * Runs once per server player tick at END; non-server players are ignored.
     */
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        // Reads the hand named by f_20912_, falling back to the main hand when it is null.
        if (countsSword(player.m_21120_(player.f_20912_ == null ? InteractionHand.MAIN_HAND : player.f_20912_))) {
            // LAST holds last tick's swing value (-1 when not swinging, -2 when unseen); swing
            // uses f_20913_ only while f_20911_ is set.
            int old = LAST.getOrDefault(player.m_20148_(), -2); int swing = player.f_20911_ ? player.f_20913_ : -1;
            // A swing counts when a value appears after none, or drops below last tick's: values
            // -1,0,1,2,-1 count once, while 0,1,2,0,1 count twice.
            if (swing >= 0 && (old < 0 || swing < old)) {
                var data = player.getPersistentData(); int limit = data.m_128451_("stmSwordHeartLimit");
                // An unset or too-low limit is rerolled to 800 + nextInt(1201), giving 800..2000
                // inclusive.
                if (limit < 800) limit = 800 + player.m_217043_().m_188503_(1201);
                int count = data.m_128451_("stmSwordHeartSwings") + 1;
                // Reaching the limit gives one Heart, dropping it via m_36176_ if the inventory
                // refuses it, then resets the count and rolls a fresh limit.
                if (count >= limit) { ItemStack heart = new ItemStack(BrilaTo.HEART_OF_SWORDS.get()); if (!player.m_150109_().m_36054_(heart)) player.m_36176_(heart, false); count = 0; limit = 800 + player.m_217043_().m_188503_(1201); }
                data.m_128405_("stmSwordHeartLimit", limit); data.m_128405_("stmSwordHeartSwings", count);
            }
            LAST.put(player.m_20148_(), swing);
        } else LAST.remove(player.m_20148_());
        // Retries pending talisman rewards once every 20 ticks.
        if (player.f_19797_ % 20 == 0 && player.m_6084_()) grantVoidReward(player);
        // Guardian targeting below runs only every fifth tick.
        if (player.f_19797_ % 5 != 0) return;
        // Sorted by ring then slot, so the two innermost, lowest-slot guardians become sentries.
        List<Guardian> guards = guards(player); guards.sort(java.util.Comparator.comparingInt((Guardian g) -> g.ring).thenComparingInt(g -> g.slot));
        // Sentry roles are cleared and reassigned from scratch each pass, so a recalled or dead
        // sentry is replaced next time.
        for (Guardian g : guards) g.sentry = -1;
        // A near threat must be within 4 blocks (squared 16) of the player; the closest wins and
        // other guardians are excluded.
        LivingEntity nearThreat = player.m_284548_().m_6443_(Mob.class, player.m_20191_().m_82400_(4),
                        m -> m.m_6084_() && m.m_20280_(player) <= 16 && threat(player, m) && !DefenseArray.exempt(m) && !(m instanceof Guardian))
                .stream().min(java.util.Comparator.comparingDouble(m -> m.m_20280_(player))).orElse(null);
        for (int i = 0; i < Math.min(2, guards.size()); i++) guards.get(i).sentry = i;
        LivingEntity bounty = null;
        // The assist mark is used only while assisted and visibleThreat both still accept that
        // entity.
        java.util.UUID hunted = player.getPersistentData().m_128403_("stmVoidAssist") ? player.getPersistentData().m_128342_("stmVoidAssist") : null;
        if (hunted != null && player.m_284548_().m_8791_(hunted) instanceof LivingEntity living && assisted(player, living) && visibleThreat(player, living)) bounty = living;
        // Target priority is the near threat, then the assisted entity, then the closest visible
        // threat within 32 blocks.
        LivingEntity target = nearThreat != null ? nearThreat : bounty != null ? bounty : player.m_284548_().m_6443_(Mob.class, player.m_20191_().m_82400_(32), m ->
                        visibleThreat(player, m) && threat(player, m) && !DefenseArray.exempt(m)).stream()
                .min(java.util.Comparator.comparingDouble(m -> m.m_20280_(player))).orElse(null);
        // Sentries join the fighters only when a near threat exists; fighters are ordered outer
        // ring first, then by distance to the target.
        List<Guardian> ranged = guards.stream().filter(g -> nearThreat != null || g.sentry < 0).sorted(java.util.Comparator
                .comparingInt((Guardian g) -> -g.ring).thenComparingDouble(g -> target == null ? 0 : g.m_20280_(target))).toList();
        List<Guardian> selected = new ArrayList<>();
        if (target != null) {
            // SpiritMath.attackers sets how many fighters are sent, given the target's m_21233_
            // and the fighter count.
            int cap = SpiritMath.attackers(target.m_21233_(), ranged.size());
            for (Guardian guard : ranged) if (guard.m_5448_() == target) selected.add(guard);
            // A near threat pulls in every fighter, sentries included, ignoring the cap.
            if (nearThreat != null) selected = new ArrayList<>(ranged);
            else {
                // Guardians already on the target below 30% health do not use up the cap: each
                // adds one extra slot so replacements can join.
                int wounded = (int) selected.stream().filter(g -> g.m_21223_() < g.m_21233_() * .3F).count();
                int size = Math.min(ranged.size(), cap + wounded);
                for (Guardian guard : ranged) if (selected.size() < size && !selected.contains(guard)) selected.add(guard);
            }
        }
        // Guardians not selected lose their target, so the tick sends them back to orbit.
        for (Guardian guard : guards) guard.m_6710_(selected.contains(guard) ? target : null);
        updateBar(player, guards);
    }

    /**
     * One boss bar per player UUID; entries are removed on logout and on server stop.
     */
    private static final java.util.Map<UUID, ServerBossEvent> BARS = new java.util.HashMap<>();

    /**
     * Bar shows summed health of the listed guardians; three at 30/30, 15/30 and 0 max would read
     * 45 of 60, progress 0.75.
     */
    private static void updateBar(ServerPlayer caster, List<Guardian> guards) {
        ServerBossEvent bar = BARS.computeIfAbsent(caster.m_20148_(), id -> new ServerBossEvent(
                Component.m_237115_("boss.brilato.void_guardians"), BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.PROGRESS));
        float hp = 0, max = 0; for (Guardian guard : guards) { hp += guard.m_21223_(); max += guard.m_21233_(); }
        bar.m_6456_(Component.m_237110_("boss.brilato.void_guardians_health", guards.size(), Math.round(hp), Math.round(max)));
        // Progress is 0 when no guardian is listed, avoiding division by zero, and the bar is made
        // visible only while guardians exist.
        bar.m_142711_(max == 0 ? 0 : hp / max); bar.m_8321_(!guards.isEmpty()); bar.m_6543_(caster);
    }

    /**
     * Players, guardians, summoned entities and tamed animals can never be assisted targets, even
     * if marked.
     */
    static boolean assisted(ServerPlayer owner, LivingEntity target) {
        if (!target.m_6084_() || target instanceof Player || target instanceof Guardian || SaintSummoning.summoned(target) || target instanceof TamableAnimal tame && tame.m_21824_()) return false;
        // The mark must name this exact entity and the level clock read by m_46467_ must still be
        // before stmVoidAssistUntil.
        if (!owner.getPersistentData().m_128403_("stmVoidAssist") || !owner.getPersistentData().m_128342_("stmVoidAssist").equals(target.m_20148_())
                || owner.m_284548_().m_46467_() >= owner.getPersistentData().m_128454_("stmVoidAssistUntil")) return false;
        return true;
    }
    /**
     * Hitting a living target sets the assist mark for 200 units of m_46467_; LOWEST priority puts
     * this handler after the others on the same event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void attackIntent(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && event.getTarget() instanceof LivingEntity target && target.m_6084_()
                && !(target instanceof Player) && !(target instanceof Guardian) && !SaintSummoning.summoned(target)
                && !(target instanceof TamableAnimal tame && tame.m_21824_()) && !SaintSummoning.friendly(player, target)) {
            player.getPersistentData().m_128362_("stmVoidAssist", target.m_20148_());
            player.getPersistentData().m_128356_("stmVoidAssistUntil", player.m_284548_().m_46467_() + 200);
        }
    }

    /** A target is a threat when it is hostile or the owner has recently attacked it. */
    static boolean threat(ServerPlayer owner, LivingEntity target) {
        return DefenseArray.hostile(target) || assisted(owner, target);
    }

    /**
     * Any positive damage a player deals to another entity that SaintSummoning does not call
     * friendly also refreshes the mark, covering damage not caused by a direct swing.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void assist(net.minecraftforge.event.entity.living.LivingDamageEvent event) {
        if (event.getAmount() > 0 && event.getSource().m_7639_() instanceof ServerPlayer player && event.getEntity() != player && !SaintSummoning.friendly(player, event.getEntity())) {
            player.getPersistentData().m_128362_("stmVoidAssist", event.getEntity().m_20148_());
            player.getPersistentData().m_128356_("stmVoidAssistUntil", player.m_284548_().m_46467_() + 200);
        }
    }

    /** Within eight blocks always counts; up to thirty-two blocks it needs line of sight and either the assist mark or the owner facing it. */
    static boolean visibleThreat(ServerPlayer owner, LivingEntity target) {
        // Distances are compared squared; the facing test requires a dot product of at least 0.5
        // between m_20154_ and the normalized eye-to-eye vector, about 60 degrees for unit
        // vectors.
        return target.m_6084_() && target.m_20280_(owner) <= 32 * 32
                && (target.m_20280_(owner) <= 8 * 8 || owner.m_142582_(target)
                && (assisted(owner, target) || owner.m_20154_().m_82526_(target.m_146892_().m_82546_(owner.m_146892_()).m_82541_()) >= .5));
    }
    /**
     * HIGHEST priority cancels a guardian's hit on a friend before lower-priority handlers see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST) public static void friendlyDamage(net.minecraftforge.event.entity.living.LivingAttackEvent event) {
        if (event.getSource().m_7639_() instanceof Guardian guard && guard.m_7307_(event.getEntity())) event.setCanceled(true);
    }
    /**
     * Guardian projectiles skip friendly entities so they fly on instead of stopping on them.
     */
    @SubscribeEvent public static void friendlyArrow(net.minecraftforge.event.entity.ProjectileImpactEvent event) {
        if (event.getProjectile().m_19749_() instanceof Guardian guard && event.getRayTraceResult() instanceof net.minecraft.world.phys.EntityHitResult hit && guard.m_7307_(hit.m_82443_()))
            event.setImpactResult(net.minecraftforge.event.entity.ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
    }
    /**
     * Any damage whose m_7640_ is a VoidArrow gains 5% of the victim's max health: +1 on a
     * 20-health target, +25 on a 500-health one.
     */
    @SubscribeEvent public static void arrowDamage(net.minecraftforge.event.entity.living.LivingHurtEvent event) {
        if (event.getSource().m_7640_() instanceof VoidArrow) event.setAmount(event.getAmount() + event.getEntity().m_21233_() * .05F);
    }
    /**
     * Each player death from the matched damage type queues one talisman reward.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void voidDeath(net.minecraftforge.event.entity.living.LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && event.getSource().m_276093_(DamageTypes.f_268724_))
            player.getPersistentData().m_128405_("stmVoidRewardPending", player.getPersistentData().m_128451_("stmVoidRewardPending") + 1);
    }
    @SubscribeEvent public static void clone(net.minecraftforge.event.entity.player.PlayerEvent.Clone event) {
        // Carries sword-swing progress, the ring counter and pending rewards over to the new
        // player entity; the assist mark is not copied.
        for (String key : new String[]{"stmSwordHeartLimit", "stmSwordHeartSwings", "stmVoidNextRing", "stmVoidRewardPending"}) event.getEntity().getPersistentData().m_128405_(key, event.getOriginal().getPersistentData().m_128451_(key));
        // Generation is copied so guardians from before the clone still match and keep serving.
        event.getEntity().getPersistentData().m_128356_("stmVoidGeneration", event.getOriginal().getPersistentData().m_128454_("stmVoidGeneration"));
    }
    @SubscribeEvent public static void respawn(net.minecraftforge.event.entity.player.PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) grantVoidReward(player);
    }
    /**
     * Grants at most one talisman per call; with no inventory room the pending count stays for the
     * next attempt.
     */
    private static void grantVoidReward(ServerPlayer player) {
        int pending = player.getPersistentData().m_128451_("stmVoidRewardPending"); if (pending <= 0) return;
        ItemStack stack = new ItemStack(TALISMAN.get()); if (!player.m_150109_().m_36054_(stack)) return;
        player.getPersistentData().m_128405_("stmVoidRewardPending", pending - 1); player.f_36095_.m_38946_();
        MagicAdvancements.grant(player, "get_void_talisman");
    }
    /**
     * Forgets swing state and tears down the player's bar on logout; a later bar update creates a
     * fresh one.
     */
    @SubscribeEvent public static void logout(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) { LAST.remove(event.getEntity().m_20148_()); ServerBossEvent bar = BARS.remove(event.getEntity().m_20148_()); if (bar != null) bar.m_7706_(); }
    /**
     * Static maps outlive a server stop, so they are emptied here to stop bars and swing data
     * leaking into the next run.
     */
    @SubscribeEvent public static void stopped(net.minecraftforge.event.server.ServerStoppedEvent event) { for (ServerBossEvent bar : BARS.values()) bar.m_7706_(); BARS.clear(); LAST.clear(); }

    /**
     * Mod-bus subscriber, needed because attribute creation events fire on the mod bus.
     */
    @Mod.EventBusSubscriber(modid = "brilato", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        @SubscribeEvent public static void attributes(net.minecraftforge.event.entity.EntityAttributeCreationEvent event) {
            // Base guardian attributes; the 30 health is replaced by VoidCombatMath.health once
            // configureWave or loading sets the ring.
            event.put(GUARDIAN.get(), Monster.m_33035_().m_22268_(Attributes.f_22276_, 30D).m_22268_(Attributes.f_22281_, 8D).m_22268_(Attributes.f_22279_, .5D).m_22268_(Attributes.f_22280_, 1.5D).m_22268_(Attributes.f_22277_, 64D).m_22265_());
        }
    }
}
