/*
 * Runs a short fire dash for a player holding the blade. cast checks the player and item, stores
 * one Dash per player UUID, sets a 20-tick cooldown, damages the item and sends an animation, an
 * effect and a sound. Each player tick end advances that dash: after two waiting ticks it moves
 * the player 1.6 blocks per tick along a fixed horizontal direction, setting fire to and damaging
 * entities swept ahead. When it finishes, a 5-block wave ahead hits those still unhit and the
 * effect plays again. Logout, level cancel and server stop drop dashes.
 */
package dev.brilato;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "brilato")
public final class DashManager {
    /**
     * At most one dash per player; cast refuses while an entry exists.
     */
    private static final Map<UUID, Dash> ACTIVE = new HashMap<>();

    public static void cancel(ServerLevel level) {
        // Drops dashes in that dimension without any end wave or effect.
        ACTIVE.values().removeIf(dash -> dash.dimension.equals(level.m_46472_()));
    }

    /**
     * Each effect packet takes a fresh id counting down from -1; reset on server stop.
     */
    private static int effectId = -1;
    private static final ResourceKey<DamageType> FIRE_THRUST =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("brilato", "flame_thrust"));

    public static boolean cast(ServerPlayer player) {
        ItemStack stack = player.m_21205_();
        // Returns false with no side effects unless the player passes m_6084_ and m_6144_, fails
        // m_5833_, holds BLADE off cooldown and has no dash running.
        if (!player.m_6084_() || player.m_5833_() || !player.m_6144_()
                || !stack.m_150930_(BrilaTo.BLADE.get()) || player.m_36335_().m_41519_(stack.m_41720_())
                || ACTIVE.containsKey(player.m_20148_())) return false;
        double radians = Math.toRadians(player.m_146908_());
        // Yaw alone sets the direction, ignoring pitch: yaw 0 gives (0,0,1) and yaw 90 gives
        // (-1,0,0).
        Vec3 direction = new Vec3(-Math.sin(radians), 0, Math.cos(radians));
        // Four fire ticks plus four per enchantment level, so level 2 gives 12.
        int fire = 4 + 4 * EnchantmentHelper.m_44843_(Enchantments.f_44981_, stack);
        ACTIVE.put(player.m_20148_(), new Dash(direction, fire, player.m_284548_().m_46472_(),
                EnchantmentSpellMath.fireBonus(FlameBladeItem.fireLevel(stack))));
        player.m_36335_().m_41524_(stack.m_41720_(), 20);
        stack.m_41622_(1, player, held -> held.m_21190_(InteractionHand.MAIN_HAND));
        SpellExperience.cast(player, 20);
        SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SpellNetwork.HandAnimation(player.m_19879_(), 1, 12));
        BladeSpellManager.send(player.m_284548_(), new SpellNetwork.BladeEffect(6, effectId--, player.m_20182_(),
                direction, 0), null);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12520_,
                SoundSource.PLAYERS, 1.1F, 1.25F);
        return true;
    }

    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        Dash dash = ACTIVE.get(player.m_20148_());
        if (dash == null) return;
        if (dash.tick(player)) ACTIVE.remove(player.m_20148_());
    }

    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        ACTIVE.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent public static void stopped(ServerStoppedEvent event) {
        ACTIVE.clear();
        effectId = -1;
    }

    private static final class Dash {
        final Vec3 direction;
        final int fire;
        final int bonus;
        final ResourceKey<Level> dimension;
        final Set<UUID> hit = new HashSet<>();
        int age;

        Dash(Vec3 direction, int fire, ResourceKey<Level> dimension, int bonus) {
            this.bonus = bonus; this.direction = direction; this.fire = fire; this.dimension = dimension;
        }

        boolean tick(ServerPlayer player) {
            // Returning true ends the dash once the player fails a check or has changed dimension.
            if (!player.m_6084_() || player.m_5833_() || player.m_284548_().m_46472_() != dimension) return true;
            // Ages 0 and 1 wait; moves happen after age becomes 3 through 7, at most five steps,
            // or 8 blocks.
            if (age++ < 2) return false;
            Vec3 before = player.m_20182_(), step = direction.m_82490_(1.6);
            ServerLevel level = player.m_284548_();
            BlockPos destination = BlockPos.m_274446_(before.m_82549_(step));
            // A destination failing the m_46805_ check or the m_61937_ check of m_6857_ ends the
            // dash without the final wave.
            if (!level.m_46805_(destination) || !level.m_6857_().m_61937_(destination)) return true;
            // Covers the player's box plus this step and 2.2 blocks further ahead, widened 0.55
            // sideways and 0.15 vertically.
            AABB sweep = player.m_20191_().m_82369_(step).m_82369_(direction.m_82490_(2.2)).m_82377_(0.55, 0.15, 0.55);
            SnowStatue.thawIn(level, sweep, player, point -> point.m_82546_(before).m_82526_(direction) >= -0.2);
            for (LivingEntity entity : level.m_6443_(LivingEntity.class, sweep,
                    entity -> BladeSpellManager.valid(entity, player.m_20148_()) && !hit.contains(entity.m_20148_()))) {
                // Skips entities more than 0.2 behind the player's center along the dash.
                if (entity.m_20191_().m_82399_().m_82546_(player.m_20191_().m_82399_()).m_82526_(direction) < -0.2) continue;
                // Skips entities when the line from eye to eye hits a block collider.
                if (level.m_45547_(new ClipContext(player.m_146892_(), entity.m_146892_(),
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)).m_6662_()
                        != HitResult.Type.MISS) continue;
                DamageSource source = new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_)
                        .m_246971_(FIRE_THRUST), player, player);
                // The hit set keeps each entity to one hit per dash, shared with the final wave.
                hit.add(entity.m_20148_()); entity.m_20254_(fire);
                ArtifactExperience.hurt(entity, source, MagicPower.FIRE.damage(20 + bonus));
            }
            // Moves by the step, zeroes velocity, resets f_19789_ and sends the new position and
            // rotation through f_8906_.
            player.m_6478_(MoverType.SELF, step); player.m_20256_(Vec3.f_82478_); player.f_19789_ = 0;
            player.f_8906_.m_9774_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
            // The dash ends after a few steps or once the player is blocked.
            boolean finished = age >= 7 || player.m_20182_().m_82557_(before) < 0.0025;
            if (finished) {
                Vec3 start = player.m_20191_().m_82399_(), target = start.m_82549_(direction.m_82490_(5));
                AABB wave = new AABB(start, target).m_82377_(1.8, 1.3, 1.8);
                SnowStatue.thawAlong(level, start, target, 1.8, player);
                for (LivingEntity entity : level.m_6443_(LivingEntity.class, wave,
                        entity -> BladeSpellManager.valid(entity, player.m_20148_()) && !hit.contains(entity.m_20148_()))) {
                    Vec3 offset = entity.m_20191_().m_82399_().m_82546_(start);
                    double forward = offset.m_82526_(direction);
                    // Perpendicular horizontal distance from the dash line; with direction (0,0,1)
                    // and offset (1.2,0,3), forward is 3 and side is 1.2.
                    double side = Math.abs(offset.f_82479_ * direction.f_82481_ - offset.f_82481_ * direction.f_82479_);
                    // Both limits grow by half the entity's width, so wide entities are caught
                    // near the edges.
                    if (forward < 0 || forward > 5 + entity.m_20205_() * 0.5 || side > 1.8 + entity.m_20205_() * 0.5
                            || level.m_45547_(new ClipContext(player.m_146892_(), entity.m_146892_(),
                                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE,
                                    player)).m_6662_() != HitResult.Type.MISS) continue;
                    hit.add(entity.m_20148_());
                    DamageSource source = new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_)
                            .m_246971_(FIRE_THRUST), player, player);
                    entity.m_20254_(fire);
                    ArtifactExperience.hurt(entity, source, MagicPower.FIRE.damage(20 + bonus));
                }
                // Plays the dash effect again at the end position.
                BladeSpellManager.send(level, new SpellNetwork.BladeEffect(6, effectId--, player.m_20182_(), direction, 0), null);
            }
            return finished;
        }
    }

}
