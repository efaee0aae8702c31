/*
 * Manages SwordLord allies bound to a player. The interact handlers trade a HEART_OF_SWORDS for a
 * SAINT_TALISMAN once PlayerKarma.spirit is above 10000. cast stores a nonce and sends it to the
 * client, and confirm checks that nonce before spawnBatch creates up to 36 lords, leaving any
 * surplus to the server-tick queue. Each lord keeps its owner UUID and a STATE/AGE pair in
 * persistent data, and tick moves it from state 1 (arrival flight) to 2 (settled guard) to 3
 * (departure), while personalSpace and quietGoal steer settled lords to spaced resting spots. The
 * static SELECTIONS map and QUEUED list are shared by all players and pruned on logout and server
 * stop.
 */
package dev.brilato;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "brilato")
public final class SaintSummoning {
    /**
     * Persistent-data keys on each summoned lord: OWNER holds the summoner's UUID and marks the
     * entity as summoned, STATE is 1 arriving, 2 settled or 3 departing, and AGE counts ticks
     * within the current flight state.
     */
    public static final String OWNER = "stmSaintAlly", STATE = "stmSaintState", AGE = "stmSaintAge";
    /**
     * Post-incremented for each one-off BossEffect, so each such send gets a new id; flightEffect
     * instead uses 70_000_000 plus the lord's entity id, which stays fixed for that lord.
     */
    private static int visualId = 90_000_000;
    /**
     * At most one pending selection per player UUID: a new cast replaces the earlier nonce, and
     * confirm removes the entry whether or not it accepts it.
     */
    private static final Map<UUID, Selection> SELECTIONS = new HashMap<>();
    /**
     * Surplus summons waiting to spawn, processed in list order by queue; entries are replaced
     * rather than mutated because ArrivalQueue is a record.
     */
    private static final List<ArrivalQueue> QUEUED = new ArrayList<>();

    /**
     * Only a SwordLord whose persistent data passes m_128403_ for OWNER counts, so SwordLords
     * without that key are never treated as allies.
     */
    public static boolean summoned(final Entity entity) {
        return entity instanceof SwordLord && entity.getPersistentData().m_128403_(OWNER);
    }

    /**
     * Symmetric ally test: null on either side gives false, a VoidArts.Guardian defers to its own
     * m_7307_ in either direction, and a summoned lord is friendly to any Player, Guardian or
     * SwordLord. Two unsummoned SwordLords, or two players, are not friendly under these rules.
     */
    public static boolean friendly(final Entity first, final Entity second) {
        if (first == null || second == null) return false;
        if (first instanceof VoidArts.Guardian ward && ward.m_7307_(second)
                || second instanceof VoidArts.Guardian guard && guard.m_7307_(first)) return true;
        if (summoned(first) && (second instanceof Player || second instanceof VoidArts.Guardian
                || second instanceof SwordLord)) return true;
        return summoned(second) && (first instanceof Player || first instanceof VoidArts.Guardian
                || first instanceof SwordLord);
    }

    /**
     * True when the target is a ServerPlayer for whom VoidPhasing.active holds, or when the
     * source's m_7639_ entity is friendly with the target; a null m_7639_ falls to friendly's null
     * check and gives false.
     */
    public static boolean blocks(final LivingEntity entity, final DamageSource source) {
        return entity instanceof ServerPlayer player && VoidPhasing.active(player)
                || friendly(source.m_7639_(), entity);
    }

    /**
     * HIGHEST priority cancels the attack before normal-priority listeners run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void damage(final LivingAttackEvent event) {
        if (blocks(event.getEntity(), event.getSource())) event.setCanceled(true);
    }

    /**
     * Applies the same blocks rule to LivingHurtEvent, so the cancel holds at both the attack and
     * the hurt stage.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hurt(final LivingHurtEvent event) {
        if (blocks(event.getEntity(), event.getSource())) event.setCanceled(true);
    }

    /**
     * Any click with HEART_OF_SWORDS on a SwordLord passing m_6084_ is cancelled with SUCCESS on
     * either hand and either side, but the trade runs only for a ServerPlayer using the main hand.
     * The lord need not be summoned.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void exchange(final PlayerInteractEvent.EntityInteract event) {
        if (event.getTarget() instanceof SwordLord lord && lord.m_6084_()
                && event.getItemStack().m_150930_(BrilaTo.HEART_OF_SWORDS.get())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            if (event.getEntity() instanceof ServerPlayer player && event.getHand() == InteractionHand.MAIN_HAND) {
                lord.converseWith(player);
                // Spirit must be strictly above 10000; at exactly 10000 the player gets only the
                // unworthy message and keeps the item.
                if (PlayerKarma.spirit(player) <= 10_000) player.m_213846_(Component.m_237115_("message.brilato.saint_unworthy"));
                else {
                    // One heart is consumed, then m_36054_ is tried on the inventory and, when it
                    // returns false, m_36176_ is called with the reward, so the talisman is still
                    // handed out.
                    event.getItemStack().m_41774_(1);
                    ItemStack reward = new ItemStack(BrilaTo.SAINT_TALISMAN.get());
                    if (!player.m_150109_().m_36054_(reward)) player.m_36176_(reward, false);
                    player.m_213846_(Component.m_237110_("dialogue.brilato.sword_lord.format",
                            lord.m_7755_(), Component.m_237115_("dialogue.brilato.saint_covenant")));
                    MagicAdvancements.encounter(player);
                    MagicAdvancements.grant(player, "get_saint_talisman");
                }
            }
        }
    }

    /**
     * Duplicate of exchange for EntityInteractSpecific; any change to the trade rules must be made
     * in both handlers.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void exchangeSpecific(final PlayerInteractEvent.EntityInteractSpecific event) {
        if (event.getTarget() instanceof SwordLord lord && lord.m_6084_()
                && event.getItemStack().m_150930_(BrilaTo.HEART_OF_SWORDS.get())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            if (event.getEntity() instanceof ServerPlayer player && event.getHand() == InteractionHand.MAIN_HAND) {
                lord.converseWith(player);
                if (PlayerKarma.spirit(player) <= 10_000) player.m_213846_(Component.m_237115_("message.brilato.saint_unworthy"));
                else {
                    event.getItemStack().m_41774_(1);
                    ItemStack reward = new ItemStack(BrilaTo.SAINT_TALISMAN.get());
                    if (!player.m_150109_().m_36054_(reward)) player.m_36176_(reward, false);
                    player.m_213846_(Component.m_237110_("dialogue.brilato.sword_lord.format",
                            lord.m_7755_(), Component.m_237115_("dialogue.brilato.saint_covenant")));
                    MagicAdvancements.encounter(player);
                    MagicAdvancements.grant(player, "get_saint_talisman");
                }
            }
        }
    }

    /**
     * Walks every entity in every level from m_129785_ and counts summoned ones passing m_6084_
     * whose stored OWNER equals this player's UUID, so its cost grows with the total entity count.
     */
    private static int present(final ServerPlayer owner) {
        int count = 0;
        for (final ServerLevel level : owner.f_8924_.m_129785_()) for (final Entity entity : level.m_8583_())
            if (summoned(entity) && entity.m_6084_() && entity.getPersistentData().m_128342_(OWNER).equals(owner.m_20148_())) ++count;
        return count;
    }

    /**
     * Capacity is SpiritMath.saintLimit of spirit and f_36078_ minus lords present, floored at 0.
     * Example: a limit of 10 with 7 present gives 3, and with 12 present gives 0 rather than -2.
     * When m_7500_ is true it is Integer.MAX_VALUE.
     */
    public static int available(final ServerPlayer owner) {
        return owner.m_7500_() ? Integer.MAX_VALUE
                : Math.max(0, SpiritMath.saintLimit(PlayerKarma.spirit(owner), owner.f_36078_) - present(owner));
    }

    /**
     * Returns early unless the player passes m_6084_, fails m_5833_, holds SAINT_TALISMAN in
     * m_21205_ and has no cooldown on it. The random nonce is stored with an expiry of f_19797_
     * plus 1200 and the current dimension key, then sent with the allowed count, which is fixed at
     * 36 when m_7500_ is true.
     */
    public static void cast(final ServerPlayer player) {
        if (!player.m_6084_() || player.m_5833_() || !player.m_21205_().m_150930_(BrilaTo.SAINT_TALISMAN.get())
                || player.m_36335_().m_41519_(BrilaTo.SAINT_TALISMAN.get())) return;
        final int nonce = player.m_217043_().m_188502_();
        SELECTIONS.put(player.m_20148_(), new Selection(nonce, player.f_19797_ + 1_200, player.m_9236_().m_46472_()));
        SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SpellNetwork.SaintSelection(nonce, player.m_7500_() ? 36 : available(player), player.f_36078_,
                        PlayerKarma.spirit(player), present(player), player.m_7500_()));
    }

    /**
     * The selection is removed first, so each nonce is accepted at most once. The request is
     * dropped silently unless the nonce matches, f_19797_ has not passed the expiry, the dimension
     * is unchanged, cast's talisman checks still hold and requested is at least 1.
     */
    public static void confirm(final ServerPlayer player, final int nonce, final int requested) {
        final Selection selection = SELECTIONS.remove(player.m_20148_());
        if (selection == null || selection.token() != nonce || player.f_19797_ > selection.expires()
                || selection.dimension() != player.m_9236_().m_46472_() || !player.m_6084_() || player.m_5833_()
                || !player.m_21205_().m_150930_(BrilaTo.SAINT_TALISMAN.get())
                || player.m_36335_().m_41519_(BrilaTo.SAINT_TALISMAN.get()) || requested < 1) return;
        // An over-limit request shows the requirements message and reopens the menu with a fresh
        // nonce through cast, which repeats its own checks.
        if (requested > available(player)) {
            player.m_213846_(Component.m_237115_("message.brilato.saint_requirements"));
            cast(player);
            return;
        }
        // Only the first 36 spawn now, and only a request of exactly 36 is a full batch. Example:
        // requested 100 spawns 36 and, if any spawned, queues 64 due 100 past
        // m_129783_().m_46467_().
        final int batch = Math.min(36, requested);
        final int summoned = spawnBatch(player, batch, requested == 36);
        // When nothing spawned, nothing is queued and the talisman cost, cooldown and messages are
        // skipped.
        if (summoned == 0) return;
        if (requested > batch) QUEUED.add(new ArrivalQueue(player.m_20148_(), requested - batch, player.f_8924_.m_129783_().m_46467_() + 100));
        // Unless m_7500_ is true, one talisman is consumed and m_6749_(-100) applied; the cooldown
        // of 100 applies in every successful case.
        if (!player.m_7500_()) {
            player.m_21205_().m_41774_(1);
            player.m_6749_(-100);
        }
        player.m_36335_().m_41524_(BrilaTo.SAINT_TALISMAN.get(), 100);
        player.m_213846_(Component.m_237115_("dialogue.brilato.saint_arrive"));
        MagicAdvancements.grant(player, "root");
        MagicAdvancements.grant(player, "summon_saints");
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12496_, net.minecraft.sounds.SoundSource.PLAYERS, 1.5F, 0.75F);
    }

    /**
     * Returns how many lords m_7967_ accepted; a null from m_20615_ or a rejected add is skipped,
     * not retried. Each lord starts in state 1 at age 0 with a delay from
     * SaintFlightPath.delay(index), a random turn radius and a horizon offset, so tick runs its
     * arrival flight.
     */
    private static int spawnBatch(final ServerPlayer owner, final int count, final boolean fullLevelBatch) {
        final UUID batchId = UUID.randomUUID();
        final List<SwordLord> returned = new ArrayList<>();
        int summoned = 0;
        for (int index = 0; index < count; ++index) {
            final SwordLord lord = SwordLordRegistry.LORD.get().m_20615_(owner.m_284548_());
            if (lord == null) continue;
            final Vec3 landing = spacedLanding(owner);
            lord.m_7678_(landing.f_82479_, landing.f_82480_, landing.f_82481_, owner.m_146908_() + 180, 0);
            final CompoundTag data = lord.getPersistentData();
            data.m_128362_(OWNER, owner.m_20148_());
            data.m_128405_("stmSaintTurnRadius", 64 + owner.m_217043_().m_188503_(193));
            data.m_128405_(STATE, 1);
            data.m_128405_(AGE, 0);
            data.m_128405_("stmSaintDelay", SaintFlightPath.delay(index));
            data.m_128356_("stmSaintIdle", owner.m_284548_().m_46467_());
            // The horizon X/Z come from cos and sin of the bearing from owner to landing, scaled
            // by horizon, so the stored offset points the same way as the landing spot.
            final double bearing = Math.atan2(landing.f_82481_ - owner.m_20189_(), landing.f_82479_ - owner.m_20185_());
            final double horizon = 360 + owner.m_217043_().m_188503_(161);
            data.m_128347_("stmSaintHorizonX", Math.cos(bearing) * horizon);
            data.m_128347_("stmSaintHorizonZ", Math.sin(bearing) * horizon);
            data.m_128347_("stmSaintHorizonY", 180 + owner.m_217043_().m_188503_(81));
            // Pose 1 plus m_21557_, m_20242_ and f_19794_ set true hold the lord in flight mode;
            // tick clears m_21557_ and f_19794_ when the arrival ends.
            lord.supportPose(1, 0);
            lord.m_21557_(true);
            lord.m_20242_(true);
            lord.f_19794_ = true;
            if (owner.m_284548_().m_7967_(lord)) {
                ++summoned;
                returned.add(lord);
            }
        }
        // Only a requested 36 that really spawned all 36 is tagged with a shared batch UUID and
        // initial count; queued batches pass false and are never tagged.
        if (fullLevelBatch && summoned == 36) for (final SwordLord lord : returned) {
            lord.getPersistentData().m_128362_("stmSaintFullBatch", batchId);
            lord.getPersistentData().m_128405_("stmSaintInitialCount", 36);
        }
        // One BossEffect per batch goes to players within 220 of the owner in the owner's
        // dimension. Its length comes from count, not summoned, plus 40, while summoned is sent as
        // the last value.
        if (summoned > 0) SpellNetwork.CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), 220, owner.m_9236_().m_46472_())),
                new SpellNetwork.BossEffect(15, visualId++, owner.m_20182_(), 0,
                        SaintFlightPath.batchTicks(count) + 40, false, owner.m_19879_(), summoned));
        return summoned;
    }

    /**
     * Runs at the END phase of each server tick. Entries whose server, owner, m_6084_ or m_7500_
     * check fails are dropped as reached, and entries not yet due are skipped. The loop breaks
     * after spawning, so at most one batch spawns per tick.
     */
    @SubscribeEvent
    public static void queue(final TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        final ListIterator<ArrivalQueue> iterator = QUEUED.listIterator();
        while (iterator.hasNext()) {
            final ArrivalQueue order = iterator.next();
            final MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) { iterator.remove(); continue; }
            final ServerPlayer player = server.m_6846_().m_11259_(order.owner());
            if (player == null || !player.m_6084_() || !player.m_7500_()) { iterator.remove(); continue; }
            final long now = server.m_129783_().m_46467_();
            if (now < order.next()) continue;
            final int batch = Math.min(36, order.remaining());
            spawnBatch(player, batch, false);
            // Example: 64 remaining spawns 36 and is replaced in place by 28 due 100 later; the
            // next due round spawns 28 and removes the entry.
            if (order.remaining() <= batch) iterator.remove();
            else iterator.set(new ArrivalQueue(order.owner(), order.remaining() - batch, now + 100));
            break;
        }
    }

    /**
     * Drops this player's pending selection and every queued arrival they own, so a later login
     * starts with none.
     */
    @SubscribeEvent
    public static void logout(final PlayerEvent.PlayerLoggedOutEvent event) {
        SELECTIONS.remove(event.getEntity().m_20148_());
        QUEUED.removeIf(order -> order.owner().equals(event.getEntity().m_20148_()));
    }

    /**
     * Both collections are static, so they are cleared here rather than left to carry into a later
     * server in the same process.
     */
    @SubscribeEvent
    public static void stop(final ServerStoppedEvent ignored) {
        SELECTIONS.clear();
        QUEUED.clear();
    }

    /**
     * token is the nonce the client echoes, expires is an f_19797_ value and dimension is the key
     * at cast time.
     */
    private record Selection(int token, int expires, net.minecraft.resources.ResourceKey<Level> dimension) {}
    /**
     * Owner UUID, lords still to spawn, and the m_46467_ value at or after which the next batch
     * may spawn.
     */
    private record ArrivalQueue(UUID owner, int remaining, long next) {}

    /**
     * Tries 192 random bearings at 16.8 plus 10.4 times an m_188500_ value, widened by 0.45 per
     * attempt past 95 (attempt 100 adds 2.25). It returns the first landing with no live SwordLord
     * under 36 and no Player under 144 by m_82557_, otherwise the final attempt's spot.
     */
    private static Vec3 spacedLanding(final ServerPlayer owner) {
        Vec3 candidate = owner.m_20182_().m_82520_(20, 0, 0);
        for (int attempt = 0; attempt < 192; ++attempt) {
            final double bearing = owner.m_217043_().m_188500_() * Math.PI * 2.0;
            final double distance = 16.8 + owner.m_217043_().m_188500_() * 10.4 + Math.max(0, attempt - 95) * 0.45;
            final Vec3 spot = landing(owner.m_284548_(), owner.m_20182_().m_82520_(Math.cos(bearing) * distance, 0,
                    Math.sin(bearing) * distance));
            candidate = spot;
            if (owner.m_284548_().m_6443_(SwordLord.class, new AABB(spot, spot).m_82400_(6),
                    lord -> lord.m_6084_() && lord.m_20182_().m_82557_(spot) < 36).isEmpty()
                    && owner.m_284548_().m_6443_(Player.class, new AABB(spot, spot).m_82400_(12),
                            player -> player.m_20182_().m_82557_(spot) < 144).isEmpty()) return spot;
        }
        return candidate;
    }

    /**
     * At each level tick's END, each live summoned lord whose owner is online in the same level
     * focuses the owner when it has no m_5448_ target and SevenStars does not hold it, unless
     * conversing. Only idle lords in pose 0, not held, unifying or targeting, then walk toward
     * quietGoal, and only when TimeMagic.step(level) is true.
     */
    @SubscribeEvent
    public static void personalSpace(final TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        for (final Entity entity : level.m_8583_()) {
            if (!(entity instanceof SwordLord lord) || !summoned(lord) || !lord.m_6084_()) continue;
            final ServerPlayer player = level.m_7654_().m_6846_().m_11259_(lord.getPersistentData().m_128342_(OWNER));
            if (player == null || player.m_9236_() != level) continue;
            if (!lord.conversing()) {
                if (lord.m_5448_() == null && !SevenStars.holds(lord)) lord.focusPlayer(player);
                else lord.clearFocus();
            }
            if (lord.supportPose() != 0 || SevenStars.holds(lord) || lord.unifying()
                    || lord.m_5448_() != null || !TimeMagic.step(level)) continue;
            final Vec3 goal = quietGoal(lord, player);
            // Within 2 of the goal by m_82557_, navigation stops and motion is scaled by 0.35 each
            // tick; farther away a path is requested only every 30th f_19797_ tick.
            if (lord.m_20182_().m_82557_(goal) < 2) {
                lord.m_21573_().m_26573_();
                lord.m_20256_(lord.m_20184_().m_82490_(0.35));
            } else if (lord.f_19797_ % 30 == 0) lord.m_21573_().m_26519_(goal.f_82479_, goal.f_82480_, goal.f_82481_, 0.7);
        }
    }

    /**
     * A lord without a stored spot that already lies between 196 and 3136 by m_20280_ from its
     * owner adopts its own position. Both adopting and choosing set stmQuietReplan 100 ahead,
     * which flyFollow shares, since it reads the same spot.
     */
    private static Vec3 quietGoal(final SwordLord lord, final ServerPlayer player) {
        final CompoundTag data = lord.getPersistentData();
        Vec3 spot = new Vec3(data.m_128459_("stmQuietX"), data.m_128459_("stmQuietY"), data.m_128459_("stmQuietZ"));
        final long now = lord.m_9236_().m_46467_();
        if (!data.m_128441_("stmQuietX") && lord.m_20280_(player) >= 196 && lord.m_20280_(player) <= 3_136) {
            spot = lord.m_20182_();
            data.m_128347_("stmQuietX", spot.f_82479_);
            data.m_128347_("stmQuietY", spot.f_82480_);
            data.m_128347_("stmQuietZ", spot.f_82481_);
            data.m_128356_("stmQuietReplan", now + 100);
        }
        // outside holds when there is no spot, the spot is above 56 * 56 or below 14 * 14 by
        // m_82557_ from the owner, or the lord is below 144 by m_20280_; even then replanning
        // waits for stmQuietReplan.
        final boolean outside = !data.m_128441_("stmQuietX") || spot.m_82557_(player.m_20182_()) > 56 * 56
                || spot.m_82557_(player.m_20182_()) < 14 * 14 || lord.m_20280_(player) < 144;
        if (!outside || now < data.m_128454_("stmQuietReplan")) return spot;
        Vec3 selected = lord.m_20182_();
        // Up to 48 candidates at 20 plus 24 times an m_188500_ value from the owner are tried. A
        // candidate is crowded when any other live SwordLord near the owner, summoned or not, has
        // its stored spot, or position if none, under 64 from it. If all are crowded the lord's
        // own position is stored.
        for (int attempt = 0; attempt < 48; ++attempt) {
            final double bearing = lord.m_217043_().m_188500_() * Math.PI * 2.0;
            final double distance = 20.0 + lord.m_217043_().m_188500_() * 24.0;
            final Vec3 candidate = landing(player.m_284548_(), player.m_20182_().m_82520_(Math.cos(bearing) * distance,
                    0, Math.sin(bearing) * distance));
            boolean crowded = false;
            for (final SwordLord other : player.m_284548_().m_6443_(SwordLord.class, player.m_20191_().m_82400_(96), LivingEntity::m_6084_)) {
                if (other == lord) continue;
                final CompoundTag otherData = other.getPersistentData();
                final Vec3 otherSpot = otherData.m_128441_("stmQuietX")
                        ? new Vec3(otherData.m_128459_("stmQuietX"), otherData.m_128459_("stmQuietY"), otherData.m_128459_("stmQuietZ"))
                        : other.m_20182_();
                if (otherSpot.m_82557_(candidate) < 64) { crowded = true; break; }
            }
            if (!crowded) { selected = candidate; break; }
        }
        spot = selected;
        data.m_128347_("stmQuietX", spot.f_82479_);
        data.m_128347_("stmQuietY", spot.f_82480_);
        data.m_128347_("stmQuietZ", spot.f_82481_);
        data.m_128356_("stmQuietReplan", now + 100);
        return spot;
    }

    /**
     * Scans from 4 above to 12 below the requested block and returns m_82539_ of the first block
     * that passes m_46805_, sits on a block passing m_60838_, and has m_60812_ shapes passing
     * m_83281_ both there and above. If none of the 17 heights fits, requested is returned
     * unchanged.
     */
    private static Vec3 landing(final ServerLevel level, final Vec3 requested) {
        final BlockPos origin = BlockPos.m_274446_(requested);
        for (int drop = 4; drop >= -12; --drop) {
            final BlockPos floor = origin.m_7918_(0, drop, 0);
            if (!level.m_46805_(floor) || !level.m_8055_(floor.m_7495_()).m_60838_(level, floor.m_7495_())
                    || !level.m_8055_(floor).m_60812_(level, floor).m_83281_()
                    || !level.m_8055_(floor.m_7494_()).m_60812_(level, floor.m_7494_()).m_83281_()) continue;
            return Vec3.m_82539_(floor);
        }
        return requested;
    }

    /**
     * Rebuilds the horizon offset that spawnBatch stored for this lord.
     */
    private static Vec3 horizon(final SwordLord lord) {
        final CompoundTag data = lord.getPersistentData();
        return new Vec3(data.m_128459_("stmSaintHorizonX"), data.m_128459_("stmSaintHorizonY"),
                data.m_128459_("stmSaintHorizonZ"));
    }

    /**
     * Progress is age minus stmSaintDelay, floored at 0, over a length of 80, matching tick's
     * flight of 80 plus delay; the id stays the same for each send about one lord.
     */
    private static SpellNetwork.BossEffect flightEffect(final SwordLord lord, final boolean departing, final int age) {
        return new SpellNetwork.BossEffect(12, 70_000_000 + lord.m_19879_(), lord.m_20182_(),
                Math.max(0, age - lord.getPersistentData().m_128451_("stmSaintDelay")), 80, departing, lord.m_19879_(),
                lord.getPersistentData().m_128451_("stmSaintTurnRadius"), horizon(lord));
    }

    /**
     * Broadcasts to every player tracking the lord; tick calls this once, on the tick age equals
     * the delay.
     */
    private static void visual(final SwordLord lord, final boolean departing, final int age) {
        SpellNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> lord),
                flightEffect(lord, departing, age));
    }

    /**
     * Sends the flight effect to one player only for a summoned lord in state 1 or 3 within the 80
     * ticks after its delay. Example: delay 10 sends for ages 10 to 89.
     */
    public static void track(final SwordLord lord, final ServerPlayer player) {
        final int state = lord.getPersistentData().m_128451_(STATE);
        final int age = lord.getPersistentData().m_128451_(AGE);
        if (summoned(lord) && (state == 1 || state == 3)
                && age >= lord.getPersistentData().m_128451_("stmSaintDelay")
                && age < 80 + lord.getPersistentData().m_128451_("stmSaintDelay"))
            SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), flightEffect(lord, state == 3, age));
    }

    /**
     * Returns false for unsummoned lords and while a settled lord keeps guarding, and true during
     * flights, on starting a departure and while SevenStars holds it, the last without changing
     * anything.
     */
    public static boolean tick(final SwordLord lord) {
        if (!summoned(lord)) return false;
        if (SevenStars.holds(lord)) return true;

        final ServerLevel level = (ServerLevel) lord.m_9236_();
        final CompoundTag data = lord.getPersistentData();
        final ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(data.m_128342_(OWNER));
        final int state = data.m_128451_(STATE);
        final int age = data.m_128451_(AGE);
        // Motion is zeroed throughout a flight state; the visible flight covers the last 80 ticks.
        // Example: delay 15 gives flight 95.
        final int flight = 80 + data.m_128451_("stmSaintDelay");

        // States 1 and 3 are the scripted arrival and departure flights; normal AI is suspended.
        if (state == 1 || state == 3) {
            // Pose 1 or 3 is reasserted each tick before flight ends; after arrival, pose 2 with a
            // progress value is set below instead.
            if (state == 3 || age < flight) lord.supportPose(state == 3 ? 3 : 1, 0);
            lord.m_21573_().m_26573_();
            lord.m_20256_(Vec3.f_82478_);
            lord.m_21557_(true);
            lord.m_20242_(true);
            lord.f_19794_ = true;
            // The flight visual is broadcast once, when age equals the delay; players who begin
            // tracking later get it through track.
            if (age == data.m_128451_("stmSaintDelay")) visual(lord, state == 3, age);

            // On the tick arrival completes, the pose becomes 2 and a burst effect, two sounds and
            // 42 particles are emitted.
            if (state == 1 && age == flight) {
                lord.supportPose(2, 0);
                SpellNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> lord),
                        new SpellNetwork.BossEffect(14, visualId++, lord.m_20182_(), 0, 36, false, lord.m_19879_(), 0));
                level.m_5594_(null, lord.m_20183_(), SoundEvents.f_11913_, net.minecraft.sounds.SoundSource.NEUTRAL, 0.2F, 0.65F);
                level.m_8767_(ParticleTypes.f_123810_, lord.m_20185_(), lord.m_20186_() + 0.2, lord.m_20189_(), 42, 1.8, 0.25, 1.8, 0.08);
                level.m_5594_(null, lord.m_20183_(), SoundEvents.f_276532_, net.minecraft.sounds.SoundSource.NEUTRAL, 0.25F, 1.2F);
            }

            // For the 20 ticks after landing the lord faces its owner: yaw from atan2 of the
            // negated X and the Z offset goes to three rotation fields, and pitch follows sin(pi ×
            // elapsed / 20) × 18, which is 18 at 10 ticks and 0 at 20.
            if (state == 1 && age >= flight && owner != null) {
                lord.m_21391_(owner, 180.0F, 180.0F);
                final Vec3 direction = owner.m_20182_().m_82546_(lord.m_20182_());
                final float yaw = (float) Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_));
                lord.m_146922_(yaw);
                lord.m_5616_(yaw);
                lord.f_20883_ = yaw;
                lord.m_146926_((float) (Math.sin(Math.PI * (age - flight) / 20.0) * 18.0));
                lord.supportPose(2, age - flight);
            }
            // Departure ends with m_146870_ once age reaches flight; stmSaintDelay is not reset,
            // so a departing lord waits the same delay as on arrival.
            if (state == 3 && age >= flight) {
                lord.m_146870_();
                return true;
            }
            // At flight plus 20 the lord settles: state 2, idle clock restarted, pose reset,
            // m_21557_ and f_19794_ cleared and m_20242_ set from secondPhase. AGE is not advanced
            // on this tick.
            if (state == 1 && age >= flight + 20) {
                data.m_128405_(STATE, 2);
                data.m_128356_("stmSaintIdle", level.m_46467_());
                lord.supportPose(0, 0);
                lord.m_21557_(false);
                lord.f_19794_ = false;
                lord.m_20242_(lord.secondPhase());
                lord.m_146926_(0.0F);
                return true;
            }
            // Age advances only on ticks that did not return early above.
            data.m_128405_(AGE, age + 1);
            return true;
        }

        // Settled: guard the owner until left idle too long, then depart.
        if (lord.m_5448_() != null && lord.m_5448_().m_6084_()) data.m_128356_("stmSaintIdle", level.m_46467_());
        // The lord stays while its owner is in this level, passes m_6084_, and fewer than 10800
        // m_46467_ units have passed since stmSaintIdle; a live m_5448_ target refreshes that
        // stamp each tick, so only a lord left without targets times out.
        if (owner != null && owner.m_284548_() == level && owner.m_6084_()
                && level.m_46467_() - data.m_128454_("stmSaintIdle") < 10_800L) {
            // Every 10th f_19797_ tick, unless it holds a live target before stmRetaliationUntil,
            // the lord retargets the nearest live entity near the owner that DefenseArray marks
            // hostile and not exempt, within 4096 by m_20280_ and not friendly; with no match
            // m_6710_ gets null.
            if (lord.f_19797_ % 10 == 0 && (lord.m_5448_() == null || !lord.m_5448_().m_6084_()
                    || level.m_46467_() >= lord.getPersistentData().m_128454_("stmRetaliationUntil")))
                lord.m_6710_(level.m_6443_(LivingEntity.class, owner.m_20191_().m_82400_(64),
                        entity -> entity.m_6084_() && DefenseArray.hostile(entity) && entity.m_20280_(owner) <= 4_096
                                && !DefenseArray.exempt(entity) && !friendly(lord, entity))
                        .stream().min(java.util.Comparator.comparingDouble(entity -> entity.m_20280_(owner))).orElse(null));
            return false;
        }
        // Otherwise departure starts: combat is cleared and the next tick enters the flight branch
        // as state 3 from age 0.
        lord.clearCombat();
        data.m_128405_(STATE, 3);
        data.m_128405_(AGE, 0);
        lord.supportPose(3, 0);
        // The farewell is throttled per owner through stmSaintFarewell to once per 100 m_46467_
        // units, so a departing group sends one message rather than one per lord.
        if (owner != null && level.m_46467_() - owner.getPersistentData().m_128454_("stmSaintFarewell") > 100) {
            owner.m_213846_(Component.m_237115_("dialogue.brilato.saint_depart"));
            owner.getPersistentData().m_128356_("stmSaintFarewell", level.m_46467_());
        }
        return true;
    }

    /**
     * True for a summoned lord without an m_5448_ target whose owner is in the same level and
     * either has f_35935_ set in m_150110_, differs in height by more than 3, or lies beyond 1296
     * by m_20280_.
     */
    public static boolean followFlying(final SwordLord lord) {
        if (!summoned(lord) || lord.m_5448_() != null) return false;
        final ServerPlayer owner = ((ServerLevel) lord.m_9236_()).m_7654_().m_6846_().m_11259_(lord.getPersistentData().m_128342_(OWNER));
        return owner != null && owner.m_9236_() == lord.m_9236_() && (owner.m_150110_().f_35935_
                || Math.abs(owner.m_20186_() - lord.m_20186_()) > 3.0 || lord.m_20280_(owner) > 1_296);
    }

    /**
     * Bypasses navigation by setting motion straight toward quietGoal: zero below 4 by m_82556_,
     * otherwise along m_82541_ scaled by 0.15 times m_82553_, capped at 2, so 10 gives 1.5 and 20
     * gives the cap.
     */
    public static void flyFollow(final SwordLord lord) {
        final ServerPlayer owner = ((ServerLevel) lord.m_9236_()).m_7654_().m_6846_().m_11259_(lord.getPersistentData().m_128342_(OWNER));
        if (owner == null) return;
        final Vec3 target = quietGoal(lord, owner);
        lord.m_21573_().m_26573_();
        final Vec3 delta = target.m_82546_(lord.m_20182_());
        lord.m_20256_(delta.m_82556_() < 4 ? Vec3.f_82478_ : delta.m_82541_().m_82490_(Math.min(2, delta.m_82553_() * 0.15)));
    }

    /**
     * Sends effect 13 with a new visualId to the player and those tracking them, and plays a
     * sound; it spawns nothing and changes no stored state.
     */
    public static void awaken(final ServerPlayer player) {
        SpellNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new SpellNetwork.BossEffect(13, visualId++, player.m_20182_(), 0, 100, true, player.m_19879_(), 0));
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, net.minecraft.sounds.SoundSource.PLAYERS, 1.4F, 1.2F);
    }

    /**
     * Stacks to 16 with m_6473_ 15 and allows only two enchantments at the table; main-hand use
     * calls SevenStars.start when m_6144_ is true and cast otherwise.
     */
    public static final class SummonItem extends net.minecraft.world.item.Item {
        public SummonItem() { super(new Properties().m_41487_(16).m_41497_(net.minecraft.world.item.Rarity.EPIC)); }
        @Override public int m_6473_() { return 15; }
        /**
         * Enchantable only while m_41793_ is false for the stack.
         */
        @Override public boolean m_8120_(final ItemStack stack) { return !stack.m_41793_(); }
        @Override public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
            return enchantment == Enchantments.f_44962_ || enchantment == Enchantments.f_44986_;
        }
        /**
         * A book is accepted only if every enchantment on it passes canApplyAtEnchantingTable; a
         * book with none passes, since allMatch on an empty stream is true.
         */
        @Override public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
            return EnchantmentHelper.m_44831_(book).keySet().stream().allMatch(enchantment -> canApplyAtEnchantingTable(stack, enchantment));
        }
        @Override public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) { ItemLegend.append(tooltip, "saint_talisman", stack); }
        @Override public InteractionResultHolder<ItemStack> m_7203_(final Level level, final Player player, final InteractionHand hand) {
            // Off-hand use returns m_19098_ with the stack unchanged, so nothing is cast.
            if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.m_19098_(player.m_21120_(hand));
            if (player instanceof ServerPlayer serverPlayer) {
                if (player.m_6144_()) SevenStars.start(serverPlayer);
                else SaintSummoning.cast(serverPlayer);
            }
            // Returns m_19092_ with f_46443_ on either side; only the server branch above acts.
            return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
        }
    }
}
