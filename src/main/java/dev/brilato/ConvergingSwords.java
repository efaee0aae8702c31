/*
 * Runs sword-swarm spells on the server, keeping waves per level. cast builds a Wave around a
 * primary target, stores it, and sends a start effect and a swarm snapshot to the owner's
 * dimension. At the end of each level tick, the tick handler advances every wave in that level and
 * drops those whose tick returns true. A wave first grows an orbit of swords behind the caster,
 * then during its firing window launches idle swords at living entities near a tracked center,
 * steering them and landing hits on contact. Login and dimension-change events resend the level's
 * active waves to that player, and server stop clears everything.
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
public final class ConvergingSwords {
    /**
     * Keyed by level identity; a level's list exists only while it holds waves, because tick
     * removes it once empty and cancel removes it whole.
     */
    private static final Map<ServerLevel, List<Wave>> ACTIVE = new IdentityHashMap<>();
    /**
     * Wave id counter, reset on server stop so ids restart from the same base.
     */
    private static int nextId;

    public static boolean active(ServerLevel level, UUID owner) {
        // A level with no entry yields an empty list, so the answer is false.
        return ACTIVE.getOrDefault(level, List.of()).stream().anyMatch(wave -> wave.owner.equals(owner));
    }

    /**
     * Adds a wave even if this owner already has one; the effect packet goes out before the first
     * swarm snapshot, both to the owner's whole dimension.
     */
    public static void cast(ServerPlayer owner, LivingEntity primary, int sharpness) {
        Wave wave = new Wave(owner, primary, sharpness);
        ACTIVE.computeIfAbsent(owner.m_284548_(), level -> new ArrayList<>()).add(wave);
        send(owner.m_284548_(), wave.packet());
        wave.sync(owner.m_284548_());
    }

    /**
     * A target must pass m_6084_, fail m_5833_, be allowed by SwordTargeting.canHit for the owner,
     * and, if it is a Player, fail m_7500_.
     */
    private static boolean valid(LivingEntity entity, ServerPlayer owner) {
        return entity.m_6084_()
                && !entity.m_5833_()
                && SwordTargeting.canHit(owner.m_20148_(), entity.m_20148_())
                && (!(entity instanceof Player player) || !player.m_7500_());
    }
    /**
     * One cast's state; the per-sword arrays share one length, ConvergenceMath.count(sharpness),
     * and a slot index names the same sword in each.
     */
    private static final class Wave {
        /**
         * Ids count up from -1,500,000,000, so the third wave after a reset gets -1,499,999,998.
         */
        final int id = -1_500_000_000 + nextId++;
        final int caster;
        final int sharp;
        final int charge;
        final int firing;
        final int total;
        final UUID owner;
        final UUID primary;
        final Vec3 origin;
        final Vec3 axis;
        final Vec3 side;
        final Vec3 up;
        final double radius;
        final double area;
        final double rate;
        Vec3 center;
        int age;
        /**
         * Round-robin launch pointer; it only grows and is used modulo the sword count.
         */
        int cursor;
        /**
         * Fractional launches carried between ticks; one whole unit is spent per launch.
         */
        double launchBudget;
        final Vec3[] positions;
        final Vec3[] directions;
        final UUID[] targets;
        /**
         * Ticks of flight left per sword; zero or less means the sword is orbiting.
         */
        final int[] life;
        final int[] passTicks;
        /**
         * Entity UUID to the wave age of its last hit, shared by all swords so one entity is hit
         * at most once per 18 ticks.
         */
        final Map<UUID, Integer> hits = new HashMap<>();
        Wave(ServerPlayer player, LivingEntity first, int sharpness) {
            sharp = sharpness; owner = player.m_20148_(); primary = first.m_20148_(); caster = player.m_19879_();
            // Horizontal direction behind the caster; falls back to yaw when looking straight up or down.
            Vec3 look = new Vec3(-player.m_20154_().f_82479_, 0, -player.m_20154_().f_82481_);
            if (look.m_82556_() < 0.001) look = new Vec3(Math.sin(Math.toRadians(player.m_146908_())),0,-Math.cos(Math.toRadians(player.m_146908_())));
            Vec3 base = look.m_82541_();
            // Tilts the backward direction up 20 degrees: the horizontal part is scaled by about
            // 0.94 and y set to about 0.34, still a unit vector.
            axis = base.m_82490_(Math.cos(Math.toRadians(20))).m_82520_(0, Math.sin(Math.toRadians(20)), 0);
            // side is horizontal and perpendicular to axis, up is side crossed with axis; the
            // three form the frame that orbit offsets are laid out in.
            side = new Vec3(-axis.f_82481_, 0, axis.f_82479_).m_82541_(); up = side.m_82537_(axis).m_82541_();
            origin = player.m_146892_().m_82549_(base.m_82490_(0.7)); center = first.m_20191_().m_82399_();
            // Example: DURATION 100 at sharpness 5 gives firing = round(100 × 1.667) = 167 ticks.
            charge = ConvergenceConfig.CHARGE.get(); firing = DurationMath.extend(ConvergenceConfig.DURATION.get(), sharpness, 5);
            // total adds a 40-tick tail after firing, so stop is sent at age charge + firing + 40.
            total = charge + firing + 40; radius = ConvergenceConfig.RADIUS.get() + 5.0 * sharpness;
            // rate is launches per tick; RATE 20 at sharpness 5 gives 20 × 2 / 20 = 2.
            area = ConvergenceConfig.AREA.get() + 5.0 * sharpness; rate = ConvergenceConfig.RATE.get() * (1 + 0.2 * sharpness) / 20.0;
            int count = ConvergenceMath.count(sharpness); positions = new Vec3[count]; directions = new Vec3[count];
            targets = new UUID[count]; life = new int[count]; passTicks = new int[count];
            // At orbit age 0 growth is held at 0.02, so every sword starts close to the origin,
            // pointing along the reversed axis.
            for (int i = 0; i < count; i++) { positions[i] = orbit(i, 0); directions[i] = axis.m_82490_(-1); }
        }
        // The orbit grows from the origin to full size over the charge time.
        Vec3 orbit(int index, double age) {
            double[] values = ConvergenceMath.orbit(index, age, positions.length, radius);
            // Example with charge 40: age 0 gives 0.02, age 10 gives 0.25, age 40 and later gives
            // 1; Math.max(1, charge) keeps a zero charge from dividing by zero.
            double growth = Math.max(0.02, Math.min(1.0, age / Math.max(1, this.charge)));
            return origin.m_82549_(axis.m_82490_(values[0]*growth)).m_82549_(side.m_82490_(values[1]*growth))
                    .m_82549_(up.m_82490_(values[2]*growth));
        }
        /**
         * Carries the current age, so players who receive it late can pick up mid-wave.
         */
        SpellNetwork.SwordEffect packet() { return new SpellNetwork.SwordEffect(4, id, origin, axis, total, caster, age, 0, sharp, (float)radius); }
        /**
         * Sends array copies, so later ticks' writes do not reach a packet still holding them.
         */
        void sync(ServerLevel level) { SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_), new SpellNetwork.SwordSwarm(id, age, origin, positions.clone(), directions.clone())); }
        boolean tick(ServerLevel level) {
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(owner);
            // Returning true makes the level tick drop this wave; stop still tells clients to end
            // it.
            if (player == null || !player.m_6084_() || player.m_9236_() != level) { stop(level); return true; }
            // The center follows the primary only while it is valid; otherwise it stays where it
            // was last seen.
            if (level.m_8791_(primary) instanceof LivingEntity livingEntity && valid(livingEntity, player)) center = livingEntity.m_20191_().m_82399_();
            List<LivingEntity> threats = level.m_6443_(LivingEntity.class, new AABB(center,center).m_82400_(area),
                    entity -> valid(entity, player) && entity.m_20238_(center) <= area * area);
            // Launches happen only inside the firing window and only when some threat exists.
            if (age >= charge && age < charge + firing && !threats.isEmpty()) {
                launchBudget += rate;
                // Checks at most one full pass of slots; with rate 0.5 a launch happens on every
                // other tick.
                for (int check = 0; check < positions.length && launchBudget >= 1.0; check++) {
                    int slot = cursor++ % positions.length;
                    if (life[slot] > 0) continue;
                    // Uses cursor after its increment, so successive launches cycle through the
                    // threat list.
                    targets[slot] = threats.get(Math.floorMod(cursor, threats.size())).m_20148_();
                    life[slot] = 80; passTicks[slot] = 0; directions[slot] = threats.get(Math.floorMod(cursor,
                            threats.size())).m_20191_().m_82399_().m_82546_(positions[slot]).m_82541_();
                    launchBudget--;
                }
                // Caps the carry at two ticks' worth, so time spent with every sword busy does not
                // build into a burst.
                launchBudget = Math.min(launchBudget, rate * 2);
            }
            for (int i = 0; i < positions.length; i++) {
                // Idle swords sit on the orbit and face toward their position one tick later.
                if (life[i] <= 0) { positions[i] = orbit(i, age); directions[i] = orbit(i, age + 1).m_82546_(positions[i]).m_82541_(); continue; }
                LivingEntity target = level.m_8791_(targets[i]) instanceof LivingEntity live &&
                        valid(live, player) ? live : null;
                // A sword whose target is gone takes threat i mod size; with no threats it keeps
                // no target and flies straight along its direction.
                if (target == null && !threats.isEmpty()) { target = threats.get(i % threats.size()); targets[i] = target.m_20148_(); }
                Vec3 before = positions[i]; double speed = ConvergenceConfig.SPEED.get() * (1.0 + 0.1 * sharp);
                Vec3 destination = target == null ? before.m_82549_(directions[i]) : target.m_20191_().m_82399_();
                double[] values = ConvergenceFlight.step(before.f_82479_,before.f_82480_,before.f_82481_,directions[i].f_82479_,directions[i].f_82480_,
                        directions[i].f_82481_,destination.f_82479_,destination.f_82480_,destination.f_82481_,speed,passTicks[i] > 0 || target == null);
                Vec3 after = new Vec3(values[0],values[1],values[2]); positions[i] = after; directions[i] = new Vec3(values[3],values[4],values[5]);
                if (passTicks[i] > 0) passTicks[i]--;
                // Touching or crossing the target's box, grown by 0.55, starts a 4-tick pass.
                if (target != null && (target.m_20191_().m_82400_(0.55).m_82390_(after)
                        || target.m_20191_().m_82400_(0.55).m_82371_(before, after).isPresent())) passTicks[i] = 4;
                // Any threat crossed can be hit, not only the target; the -100 default lets a
                // first hit land at any age.
                for (LivingEntity hit : threats) if (age - hits.getOrDefault(hit.m_20148_(), -100) >= 18
                        && (hit.m_20191_().m_82400_(0.55).m_82390_(after) || !hit.m_20191_().m_82400_(0.55).m_82371_(before, after).isEmpty())) {
                    hits.put(hit.m_20148_(), age); SwordIntentManager.playerSkillHit(level, player, hit, sharp);
                }
                // A launched sword flies 80 ticks, then rejoins the orbit on the next tick.
                life[i]--;
            }
            // The owner gets the hand animation on the tick firing begins.
            if (age == charge) SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SpellNetwork.HandAnimation(player.m_19879_(),2,0));
            // Snapshots go out on even ages only, halving network traffic.
            if (age % 2 == 0) sync(level);
            // age rises before the check, so the wave runs exactly total ticks.
            if (++age >= total) { stop(level); return true; }
            return false;
        }
        void stop(ServerLevel level) { send(level, new SpellNetwork.SwordEffect(9,id,origin,axis,0,caster,0)); }
    }
    private static void send(ServerLevel level, SpellNetwork.SwordEffect packet) {
        SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_), packet);
    }
    public static void cancel(ServerLevel level) {
        // Removes the whole list first, then sends a stop effect for each wave.
        List<Wave> removed = ACTIVE.remove(level); if (removed == null) return;
        for (Wave wave : removed) wave.stop(level);
    }
    @SubscribeEvent public static void tick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level) ||
                !TimeMagic.step(level) || SpellShutdown.stopping()) return;
        List<Wave> waves = ACTIVE.get(level);
        if (waves != null) { waves.removeIf(wave -> wave.tick(level)); if (waves.isEmpty()) ACTIVE.remove(level); }
    }
    @SubscribeEvent public static void joined(PlayerEvent.PlayerLoggedInEvent event) { sync(event); }
    @SubscribeEvent public static void changed(PlayerEvent.PlayerChangedDimensionEvent event) { sync(event); }
    /**
     * Sends each wave's start effect and a current snapshot to this player alone.
     */
    private static void sync(PlayerEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        for (Wave wave : ACTIVE.getOrDefault(player.m_284548_(), List.of())) {
            SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), wave.packet());
            SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SpellNetwork.SwordSwarm(wave.id, wave.age, wave.origin,
                    wave.positions.clone(), wave.directions.clone()));
        }
    }
    @SubscribeEvent public static void stopped(ServerStoppedEvent event) {
        ACTIVE.clear(); nextId = 0;
    }
    private ConvergingSwords() {}
}
