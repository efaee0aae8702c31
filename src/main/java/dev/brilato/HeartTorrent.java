/*
 * Runs a timed sword-wave spell. Each cast creates a wave fixed in front of the caster, stores it
 * under the caster's server level, and broadcasts its packet to that dimension. At the end of each
 * allowed level tick, every wave sweeps 50 blades along paths from SwordLordTechniqueMath and
 * damages living entities that a blade's last movement crossed. A wave finishes after 66 ticks or
 * when its caster is gone, and then sends a stop packet. Players who log in or change dimension
 * receive the packets of waves running in their level, and server stop clears all waves and the id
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "brilato")
public final class HeartTorrent {
    /**
     * Keyed by level identity. A level's list is removed once it empties, on cancel, or on server
     * stop, so a present key always means at least one wave was running after the last tick.
     */
    private static final Map<ServerLevel, List<Wave>> ACTIVE = new IdentityHashMap<>();
    /**
     * Feeds wave ids. It is reset on server stop, so ids restart from the same base on each server
     * run.
     */
    private static int nextId;

    private HeartTorrent() {
    }

    /**
     * Origin and direction are fixed now and never follow the player afterwards.
     */
    public static void cast(ServerPlayer player) {
        Wave wave = new Wave(player);
        ACTIVE.computeIfAbsent(player.m_284548_(), ignored -> new ArrayList<>()).add(wave);
        send(player.m_284548_(), wave.packet());
    }

    private static void send(ServerLevel level, SpellNetwork.BossEffect packet) {
        SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_), packet);
    }

    /**
     * Removes the level's waves before sending their stop packets, so tick finds nothing left to
     * advance for that level.
     */
    public static void cancel(ServerLevel level) {
        List<Wave> waves = ACTIVE.remove(level);
        if (waves != null) {
            for (Wave wave : waves) {
                wave.stop(level);
            }
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        // Waves advance only in the END phase of a server level, only when TimeMagic.step allows
        // it, and never while SpellShutdown reports stopping.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level) || !TimeMagic.step(level) || SpellShutdown.stopping()) {
            return;
        }
        List<Wave> waves = ACTIVE.get(level);
        if (waves == null) {
            return;
        }
        // A wave's tick returns true once it has finished and already sent its own stop packet, so
        // removing it here needs no further cleanup.
        waves.removeIf(wave -> wave.tick(level));
        if (waves.isEmpty()) {
            ACTIVE.remove(level);
        }
    }

    @SubscribeEvent
    public static void joined(PlayerEvent.PlayerLoggedInEvent event) {
        sync(event);
    }

    @SubscribeEvent
    public static void changed(PlayerEvent.PlayerChangedDimensionEvent event) {
        sync(event);
    }

    /**
     * Sends each wave's packet only to this player, with the wave's current age, so a late viewer
     * joins the effect partway through.
     */
    private static void sync(PlayerEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        for (Wave wave : ACTIVE.getOrDefault(player.m_284548_(), List.of())) {
            SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), wave.packet());
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        ACTIVE.clear();
        nextId = 0;
    }

    private static final class Wave {
        /**
         * Offsets the counter from a large negative base: the first wave gets -2000000000 and the
         * second -1999999999.
         */
        final int id = -2000000000 + nextId++;
        final int caster;
        final UUID owner;
        final Vec3 origin;
        final Vec3 direction;
        int age;
        /**
         * Target UUID mapped to the age at which this wave last damaged it.
         */
        final Map<UUID, Integer> lastHit = new HashMap<>();

        Wave(ServerPlayer player) {
            owner = player.m_20148_();
            caster = player.m_19879_();
            direction = player.m_20154_().m_82541_();
            // Starts 1.5 blocks ahead of the eye position along the unit look direction.
            origin = player.m_146892_().m_82549_(direction.m_82490_(1.5));
        }

        SpellNetwork.BossEffect packet() {
            return new SpellNetwork.BossEffect(8, id, origin, age, 66, false,
                    caster, 0, direction);
        }

        boolean tick(ServerLevel level) {
            // The owner is looked up by UUID on every tick. The wave ends if that player is
            // missing, has moved to another level or fails m_6084_.
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(owner);
            if (player == null || player.m_9236_() != level || !player.m_6084_()) {
                stop(level);
                return true;
            }
            for (int i = 0; i < 50; i++) {
                if (!SwordLordTechniqueMath.active(8, i, age, false)) {
                    continue;
                }
                // Each blade is checked along the segment it moved since the previous age. At age
                // 0 that is the path from age -1 to age 0.
                Vec3 previous = SwordLordTechniqueMath.blade(8, i, age - 1, origin, false, direction);
                Vec3 current = SwordLordTechniqueMath.blade(8, i, age, origin, false, direction);
                // Broad pass: a box spanning the segment and grown by 0.9 gathers candidates. The
                // caster is excluded, and players must also pass the extra m_7500_ and m_5833_
                // checks.
                for (LivingEntity target : level.m_6443_(LivingEntity.class,
                        new AABB(previous, current).m_82400_(0.9), target -> target.m_6084_()
                        && !target.m_5833_() && target != player
                        && (!(target instanceof Player p) || !p.m_7500_() && !p.m_5833_()))) {
                    // Gives each target a 10-tick cooldown per wave. The default of -100 lets a
                    // first hit through, and a target hit at age 12 can be hit again from age 22.
                    if (age - lastHit.getOrDefault(target.m_20148_(), -100) < 10) {
                        continue;
                    }
                    // Narrow pass against the target's box grown by 0.65. The target is skipped
                    // only when the current point is outside and m_82371_ finds no crossing on the
                    // previous-to-current segment.
                    if (!target.m_20191_().m_82400_(0.65).m_82390_(current)
                            && target.m_20191_().m_82400_(0.65).m_82371_(previous, current).isEmpty()) {
                        continue;
                    }
                    // The hit is recorded before damage, so a later blade in the same tick
                    // respects the cooldown.
                    lastHit.put(target.m_20148_(), age);
                    ArtifactExperience.mark(target, player);
                    target.f_19802_ = 0;
                    ArtifactExperience.hurt(target, player.m_269291_().m_269075_(player), MagicPower.SWORD.damage(30));
                    // The follow-up effects run only if the target survived the damage.
                    if (target.m_6084_()) {
                        target.m_6598_(player);
                        SwordPercentage.take(target, 0.6, 0);
                        SwordIntentManager.qi(target, 8, 0);
                        ArtifactExperience.qiOwner(target, player, false);
                    }
                }
            }
            age++;
            // Lifetime of 66 ticks, the same length sent in the packet.
            if (age >= 66) {
                stop(level);
                return true;
            }
            return false;
        }

        /**
         * Only notifies clients. Removing the wave from ACTIVE is left to the caller.
         */
        void stop(ServerLevel level) {
            send(level, new SpellNetwork.BossEffect(9, id, origin, age, 0, false));
        }
    }
}
