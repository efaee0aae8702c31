/*
 * Runs timed fire spells for each server level. A cast checks the caster and target, stores a
 * Spell in that level's list and broadcasts its effect to the dimension. Each end-of-tick level
 * event advances every active spell, which damages targets through the geometry helpers and is
 * dropped once it finishes or its caster is gone. Players who log in or change dimension are sent
 * the spells already running there, and cancelling a level or stopping the server clears the
 * shared map.
 */
package dev.brilato;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "brilato")
public final class SpellManager {
    /**
     * Keyed by level identity rather than equality, with one mutable list of in-progress spells
     * per level. An entry is created by the first cast and removed when its list empties or the
     * level is cancelled.
     */
    private static final Map<ServerLevel, List<Spell>> ACTIVE = new IdentityHashMap<>();

    private SpellManager() {
    }

    /**
     * Discards every spell of the level at once without letting them finish; a later cast starts a
     * fresh list.
     */
    public static void cancel(ServerLevel level) {
        ACTIVE.remove(level);
    }

    /**
     * Returns true only when a spell was queued, and no cost is charged on any false path. Rain
     * costs 3 and the wave costs 1; skillHealth is also called for rain, and for a wave only when
     * m_6144_ holds.
     */
    public static boolean cast(ServerPlayer player, boolean rain) {
        ItemStack held = player.m_21205_();
        // The checks run before any cost is considered: the held stack must be the talisman and
        // must pass the tracker check, which a successful cast later updates with 6.
        if (!player.m_6084_() || player.m_5833_() || !held.m_150930_(BrilaTo.TALISMAN.get())
                || player.m_36335_().m_41519_(held.m_41720_()))
            return false;
        ServerLevel level = player.m_284548_();
        int cost = rain ? 3 : 1;
        // When the f_35937_ flag of the player's abilities object is set, the durability check is
        // skipped; otherwise the player is shown the required amount and nothing else happens.
        if (!player.m_150110_().f_35937_ && !ArtifactCosts.canPay(held, player, cost)) {
            player.m_5661_(Component.m_237110_(
                            "message.brilato.low_durability", ArtifactCosts.required(player, cost)),
                    true);
            return false;
        }
        Vec3 origin;
        if (rain) {
            Vec3 eye = player.m_146892_();
            // Rain is aimed with a 32-block ray from the eye along the look vector that stops at
            // collider shapes and ignores fluids.
            BlockHitResult hit = level.m_45547_(new ClipContext(eye, eye.m_82549_(player.m_20154_().m_82490_(32.0)),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            // Only the upward face of a block is accepted; the squared-distance limit of 1024
            // equals 32 blocks, and the last check applies to the struck block position.
            if (hit.m_6662_() != HitResult.Type.BLOCK || hit.m_82434_() != Direction.UP
                    || eye.m_82557_(hit.m_82450_()) > 1024
                    || !level.m_46805_(hit.m_82425_())) {
                player.m_5661_(
                        Component.m_237115_("message.brilato.invalid_target"), true);
                return false;
            }
            // Lifts the origin 0.035 above the struck surface, while a wave starts 0.9 above the
            // player's position.
            origin = hit.m_82450_().m_82520_(0, 0.035, 0);
        } else origin = player.m_20182_().m_82520_(0, .9, 0);
        Spell spell = new Spell(player, rain, origin, player.m_146908_());
        // The spell is stored and broadcast before the cost is spent, but every rejection returns
        // earlier, so spend is reached on each path that queues a spell.
        ACTIVE.computeIfAbsent(level, ignored -> new ArrayList<>()).add(spell);
        broadcast(level, spell, null);
        ArtifactCosts.spend(held, cost, player);
        if (rain || player.m_6144_()) ArtifactCosts.skillHealth(player, cost);
        // Passes 20 to SpellExperience for rain and 4 for a wave.
        SpellExperience.cast(player, rain ? 20 : 4);
        player.m_36335_().m_41524_(BrilaTo.TALISMAN.get(), 6);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        // The sound plays at the spell origin with no excluded player, so the caster hears it as
        // well.
        level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_,
                rain ? SoundEvents.f_11868_ : SoundEvents.f_11705_,
                SoundSource.PLAYERS, 1.2F, rain ? .75F : 1.15F);
        return true;
    }

    /** Casts a spell for an NPC at the given point without consuming any resources. */
    public static void castNpc(Hierophant caster, boolean rain, Vec3 origin) {
        // The cast to ServerLevel throws if the caster is in a client-side level. No target checks
        // are made here, so the caller supplies the origin.
        ServerLevel level = (ServerLevel) caster.m_9236_();
        Spell spell = new Spell(caster, rain, origin, caster.m_146908_());
        ACTIVE.computeIfAbsent(level, ignored -> new ArrayList<>()).add(spell);
        broadcast(level, spell, null);
    }

    /**
     * A null receiver sends to every player in the level's dimension, while a given receiver is
     * used to replay running spells. The payload carries the current age and the duration, so it
     * records how far the spell has already run.
     */
    private static void broadcast(ServerLevel level, Spell spell, ServerPlayer receiver) {
        SpellNetwork.Effect payload = new SpellNetwork.Effect(spell.rain, spell.origin, spell.yaw,
                spell.age, spell.duration);
        if (receiver != null) SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> receiver), payload);
        else SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_), payload);
    }

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        // TimeMagic.step is called for server levels in both tick phases, and when it returns
        // false no spell advances on that tick.
        if (event.level instanceof ServerLevel s && !TimeMagic.step(s)) return;
        // Only the END phase of a server level advances spells, so each spell ticks once per level
        // tick.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        List<Spell> spells = ACTIVE.get(level);
        if (spells == null) return;
        // A spell's tick returns true when it is finished, and it is removed from the list in
        // place.
        spells.removeIf(spell -> spell.tick(level));
        // Dropping the empty list keeps the map free of levels with nothing running.
        if (spells.isEmpty()) ACTIVE.remove(level);
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        ACTIVE.clear();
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
     * Replays each running spell of the player's current level to that player alone; a level with
     * no entry falls back to an empty list and sends nothing.
     */
    private static void sync(PlayerEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        for (Spell spell : ACTIVE.getOrDefault(player.m_284548_(), List.of()))
            broadcast(player.m_284548_(), spell, player);
    }

    /**
     * Holds one spell's fixed geometry and its progress. age counts completed ticks, and waveHits
     * is used only by the wave, so that it burns each entity at most once.
     */
    static final class Spell {
        final UUID owner;
        final boolean rain;
        final int duration;
        final Vec3 origin;
        final float yaw;
        final Vec3 forward, side;
        final Set<UUID> waveHits = new HashSet<>();
        int age;

        Spell(LivingEntity owner, boolean rain, Vec3 origin, float yaw) {
            int stormExtension = EnchantmentHelper.m_44843_(
                    Enchantments.f_44986_, owner.m_21205_());
            // Rain lasts 80 lead-in ticks plus DurationMath.extend(120, level, 3), where level is
            // the Enchantments.f_44986_ level of the owner's m_21205_ stack; the wave is fixed at
            // 16.
            duration = rain ? 80 + DurationMath.extend(120, stormExtension, 3) : 16;
            this.owner = owner.m_20148_();
            this.rain = rain;
            this.origin = origin;
            this.yaw = yaw;
            double radians = Math.toRadians(yaw);
            // forward is the horizontal unit vector for the yaw: yaw 0 gives (0, 0, 1) and yaw 90
            // gives (-1, 0, 0). side is forward turned a quarter turn, which is (1, 0, 0) for yaw
            // 0.
            forward = new Vec3(-Math.sin(radians), 0, Math.cos(radians));
            side = new Vec3(forward.f_82481_, 0, -forward.f_82479_);
        }

        /**
         * Returns true to remove the spell. This happens at once if the owner UUID no longer
         * resolves to a living entity in this level or fails m_6084_, and otherwise once age
         * reaches the duration.
         */
        boolean tick(ServerLevel level) {
            LivingEntity caster = level.m_8791_(owner) instanceof LivingEntity living ? living : null;
            if (caster == null || caster.m_9236_() != level || !caster.m_6084_()) return true;
            if (rain) {
                if (age == 80)
                    level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_11862_,
                            SoundSource.PLAYERS, 1.5F, .7F);
                // Rain strikes at ages 80, 100, 120 and so on. With a duration of 200 the strikes
                // land at ages 80 through 180, six in all.
                if (age >= 80 && (age - 80) % 20 == 0) damageRain(level, caster);
                return ++age >= duration;
            }
            damageWave(level, caster);
            // The wave runs for ages 0 through 15, which is 16 ticks.
            return ++age >= 16;
        }

        /**
         * The wave front sits at a distance equal to age, and reach grows by one per tick up to
         * 16. At age 5, for example, the box extends reach 6 plus a 2-block margin each way
         * horizontally and 3 blocks vertically. Offsets are projected onto forward and side before
         * SpellGeometry.inWave decides, with 0.6 padding for thawed blocks and half the width for
         * entities.
         */
        void damageWave(ServerLevel level, LivingEntity caster) {
            double distance = age;
            double reach = Math.min(16, distance + 1);
            AABB box = new AABB(origin.f_82479_ - reach - 2, origin.f_82480_ - 3, origin.f_82481_ - reach - 2,
                    origin.f_82479_ + reach + 2, origin.f_82480_ + 3, origin.f_82481_ + reach + 2);
            SnowStatue.thawIn(level, box, caster, position -> {
                Vec3 offset = position.m_82546_(origin);
                double x = offset.m_82526_(forward);
                double z = offset.m_82526_(side);
                return SpellGeometry.inWave(x, z, distance, reach, .6);
            });
            for (LivingEntity target : level.m_6443_(LivingEntity.class, box,
                    entity -> validTarget(entity) && !waveHits.contains(entity.m_20148_()))) {
                Vec3 offset = target.m_20182_().m_82546_(origin);
                double x = offset.m_82526_(forward), z = offset.m_82526_(side);
                if (SpellGeometry.inWave(x, z, distance, reach, target.m_20205_() * .5)) {
                    waveHits.add(target.m_20148_());
                    burn(target, caster);
                }
            }
        }

        /**
         * The box has a 9-block horizontal half-width and runs from 0.4 below the origin to 16
         * above it. A point must pass SpellGeometry.inRain on its offsets from the origin, and a
         * ray straight down from origin height + 16 must reach it.
         */
        void damageRain(ServerLevel level, LivingEntity caster) {
            AABB box = new AABB(origin.f_82479_ - 9, origin.f_82480_ - .4, origin.f_82481_ - 9,
                    origin.f_82479_ + 9, origin.f_82480_ + 16, origin.f_82481_ + 9);
            SnowStatue.thawIn(level, box, caster, position -> {
                if (!SpellGeometry.inRain(position.f_82479_ - origin.f_82479_, position.f_82481_ - origin.f_82481_, .45))
                    return false;
                Vec3 sky = new Vec3(position.f_82479_, origin.f_82480_ + 16, position.f_82481_);
                BlockHitResult hit = level.m_45547_(new ClipContext(sky, position, ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE, caster));
                // A statue block still counts as exposed when the ray strikes it, so it does not
                // shield itself.
                return hit.m_6662_() == HitResult.Type.MISS || level.m_8055_(hit.m_82425_())
                        .m_60713_(SnowRegistry.STATUE.get());
            });
            for (LivingEntity target : level.m_6443_(LivingEntity.class, box, this::validTarget)) {
                if (!SpellGeometry.inRain(target.m_20185_() - origin.f_82479_,
                        target.m_20189_() - origin.f_82481_, target.m_20205_() * .5)) continue;
                // Entities are tested at the eye, so any collider between the sky height and the
                // eye shields them.
                Vec3 eye = target.m_146892_();
                Vec3 sky = new Vec3(eye.f_82479_, origin.f_82480_ + 16, eye.f_82481_);
                if (level.m_45547_(new ClipContext(sky, eye, ClipContext.Block.COLLIDER,
                                ClipContext.Fluid.NONE, caster)).m_6662_() == HitResult.Type.MISS)
                    burn(target, caster);
            }
        }

        /**
         * Excludes SnowQueen and leaves every other decision to NpcSpellSupport.valid, passing the
         * owner UUID.
         */
        boolean validTarget(LivingEntity entity) {
            return !(entity instanceof SnowQueen) && NpcSpellSupport.valid(entity, owner);
        }

        /**
         * Nothing happens if NpcSpellSupport.blocked reports the 10-point hit as blocked;
         * otherwise m_20254_ is called with 5 before 10 fire damage is applied from the caster.
         */
        void burn(LivingEntity target, LivingEntity caster) {
            if (NpcSpellSupport.blocked(target, NpcSpellSupport.source(caster), 10.0F)) return;
            target.m_20254_(5);
            NpcSpellSupport.hurtFire(target, NpcSpellSupport.source(caster), 10.0F);
        }
    }
}
