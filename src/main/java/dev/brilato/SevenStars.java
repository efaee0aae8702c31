/*
 * Runs a timed ritual in which at least seven living summoned allies of a player are pinned in a
 * star formation above the player. Expanding waves then damage non-player mobs, while craters are
 * dug at each ray. Static maps hold one Ritual per owner UUID and one boss bar per player. Forge
 * events drive it all: server ticks advance rituals until they report done, and player ticks
 * refresh the ally health bar and may auto-start. Logout, level unload and server stop end
 * rituals. Start saves each sword's prior flags in its persistent data, and release restores them.
 * Clients learn of rituals through BossEffect packets: kind 16 to show, 17 to end.
 */
package dev.brilato;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "brilato")
public final class SevenStars {
    /**
     * Keyed by the owner's UUID, so a player can never run two rituals at once.
     */
    private static final Map<UUID, Ritual> ACTIVE = new HashMap<>();
    private static final Map<UUID, ServerBossEvent> BARS = new HashMap<>();
    /**
     * Incremented per ritual and never reset, so each ritual's packet id differs for the life of
     * the server.
     */
    private static int nextId = 110_000_000;

    /**
     * Scans every entity in the owner's level and keeps living, summoned swords whose ally tag
     * holds this owner's UUID. The cost grows with entity count, and bars calls it every 10 ticks
     * per player.
     */
    public static List<SwordLord> allies(ServerPlayer owner) {
        List<SwordLord> result = new ArrayList<>();
        for (Entity entity : owner.m_284548_().m_8583_()) {
            if (entity instanceof SwordLord sword && sword.m_6084_() && SaintSummoning.summoned(sword) && sword.getPersistentData().m_128342_("stmSaintAlly").equals(owner.m_20148_())) {
                result.add(sword);
            }
        }
        return result;
    }

    public static void start(ServerPlayer owner) {
        // Quits without a message or cooldown if the owner fails either entity check or already
        // has a ritual.
        if (!owner.m_6084_() || owner.m_5833_() || ACTIVE.containsKey(owner.m_20148_())) {
            return;
        }
        long now = owner.f_8924_.m_129783_().m_46467_();
        if (now < owner.getPersistentData().m_128454_("stmSevenStarsReady")) {
            // Remaining time is rounded up to whole seconds: 21 ticks left gives (21 + 19)/20 = 2.
            owner.m_213846_(Component.m_237110_("message.brilato.seven_cooldown", (owner.getPersistentData().m_128454_("stmSevenStarsReady") - now + 19) / 20));
            return;
        }
        // Only swords in support pose 0 that are not arriving take part. Fewer than seven returns
        // silently, with no cooldown spent.
        List<SwordLord> members = allies(owner).stream().filter(sword -> sword.supportPose() == 0 && !sword.arriving()).toList();
        if (members.size() < 7) {
            return;
        }
        Ritual ritual = new Ritual(owner, members);
        // The ritual is registered before any sword is flagged, so holds() finds it as soon as the
        // flag is set.
        ACTIVE.put(owner.m_20148_(), ritual);
        for (SwordLord sword : members) {
            sword.cancelUnion();
            CompoundTag tag = sword.getPersistentData();
            tag.m_128379_("stmSevenHeld", true);
            // The prior flags are saved so release can restore exactly what the sword had before
            // the ritual.
            tag.m_128379_("stmSevenPriorAI", sword.m_21525_());
            tag.m_128379_("stmSevenPriorPhysics", sword.f_19794_);
            sword.m_21557_(true);
            sword.m_21573_().m_26573_();
        }
        // The 2400-tick cooldown is set only once a ritual has really started.
        owner.getPersistentData().m_128356_("stmSevenStarsReady", now + 2400);
        owner.m_213846_(Component.m_237115_("message.brilato.seven_begin"));
        ritual.send(false);
        ritual.level.m_5594_(null, owner.m_20183_(), SoundEvents.f_11736_, SoundSource.NEUTRAL, 2.0F, 0.5F);
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // A player joining the server is sent every ritual in their level, with its current
            // age, so the client can join the effect part-way through.
            sync(player);
        }
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player);
        }
    }

    private static void sync(ServerPlayer player) {
        for (Ritual ritual : ACTIVE.values()) {
            if (ritual.level == player.m_284548_()) {
                // Same payload as Ritual.send(false), but sent to one player instead of the whole
                // dimension.
                SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SpellNetwork.BossEffect(16, ritual.id, ritual.center, ritual.age, 460, false, ritual.level.m_141937_(), ritual.level.m_151558_(), new Vec3(ritual.size, 0.0, 1.0)));
            }
        }
    }

    /**
     * True only if the sword carries the held flag and some ritual in its own level lists it. A
     * leftover flag, for example one that outlived the ritual map, is cleared by release here.
     */
    public static boolean holds(SwordLord sword) {
        if (!sword.getPersistentData().m_128471_("stmSevenHeld")) {
            return false;
        }
        for (Ritual ritual : ACTIVE.values()) {
            if (ritual.level == sword.m_9236_() && ritual.members.contains(sword.m_20148_())) {
                return true;
            }
        }
        release(sword);
        return false;
    }

    /**
     * Does nothing without the held flag, so calling it twice or on a never-held sword changes
     * nothing.
     */
    private static void release(SwordLord sword) {
        CompoundTag tag = sword.getPersistentData();
        if (!tag.m_128471_("stmSevenHeld")) {
            return;
        }
        sword.m_21557_(tag.m_128471_("stmSevenPriorAI"));
        sword.f_19794_ = tag.m_128471_("stmSevenPriorPhysics");
        tag.m_128473_("stmSevenHeld");
        tag.m_128473_("stmSevenPriorAI");
        tag.m_128473_("stmSevenPriorPhysics");
        sword.m_20256_(Vec3.f_82478_);
        // The last flag is set from secondPhase() rather than restored from a saved value.
        sword.m_20242_(sword.secondPhase());
    }

    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            cancel(level);
        }
    }

    /**
     * Each matching ritual is finished before it is removed through the iterator, which avoids a
     * concurrent-modification error on the map.
     */
    public static void cancel(ServerLevel level) {
        Iterator<Ritual> iterator = ACTIVE.values().iterator();
        while (iterator.hasNext()) {
            Ritual ritual = iterator.next();
            if (ritual.level == level) {
                ritual.finish();
                iterator.remove();
            }
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Iterator<Ritual> iterator = ACTIVE.values().iterator();
        while (iterator.hasNext()) {
            Ritual ritual = iterator.next();
            // When TimeMagic.step is false the ritual neither ages nor ends this tick. It is
            // finished and removed only when tick() returns true.
            if (!TimeMagic.step(ritual.level) || !ritual.tick()) {
                continue;
            }
            ritual.finish();
            iterator.remove();
        }
    }

    @SubscribeEvent
    public static void bars(TickEvent.PlayerTickEvent event) {
        // Runs once every 10 ticks per player, at the end phase only.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.f_19797_ % 10 != 0) {
            return;
        }
        List<SwordLord> members = allies(player);
        // Auto-starts when seven or more allies exist, any is below 33% of max health, no ritual
        // is running and the cooldown has passed. start applies its stricter pose filter, so it
        // may still decline.
        if (members.size() >= 7 && members.stream().anyMatch(sword -> sword.m_21223_() < sword.m_21233_() * 0.33) && !ACTIVE.containsKey(player.m_20148_()) && player.f_8924_.m_129783_().m_46467_() >= player.getPersistentData().m_128454_("stmSevenStarsReady")) {
            start(player);
        }
        // A bar is created lazily per player and kept until logout or server stop; it is reused
        // for the whole session.
        ServerBossEvent bar = BARS.computeIfAbsent(player.m_20148_(), ignored -> new ServerBossEvent(Component.m_237115_("boss.brilato.sword_assembly"), BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.PROGRESS));
        double current = 0.0;
        double total = 0.0;
        for (SwordLord sword : members) {
            current += sword.m_21223_();
            total += sword.m_21233_();
        }
        bar.m_6456_(Component.m_237110_("boss.brilato.sword_assembly_health", members.size(), Math.round(current), Math.round(total)));
        // The zero-total guard avoids dividing by zero, and the fraction is capped at 1 in case
        // health exceeds max.
        bar.m_142711_(total == 0.0 ? 0.0F : (float) Math.min(1.0, current / total));
        // Hidden when the player has no allies, but the player stays attached to the bar.
        bar.m_8321_(!members.isEmpty());
        bar.m_6543_(player);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Finishing on logout releases the swords and tells clients to end the effect.
        Ritual ritual = ACTIVE.remove(event.getEntity().m_20148_());
        if (ritual != null) {
            ritual.finish();
        }
        ServerBossEvent bar = BARS.remove(event.getEntity().m_20148_());
        if (bar != null) {
            bar.m_7706_();
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // On server stop the swords are released but no end packets are sent, and both maps are
        // emptied.
        for (Ritual ritual : ACTIVE.values()) {
            for (UUID id : ritual.members) {
                if (ritual.level.m_8791_(id) instanceof SwordLord sword) {
                    release(sword);
                }
            }
        }
        ACTIVE.clear();
        for (ServerBossEvent bar : BARS.values()) {
            bar.m_7706_();
        }
        BARS.clear();
    }

    private static final class Ritual {
        final ServerLevel level;
        final UUID owner;
        /**
         * A fixed UUID list captured at start. Swords that die are skipped by living() but never
         * removed.
         */
        final List<UUID> members;
        final Vec3 center;
        final int id;
        /**
         * Formation scale: member count / 36. Seven swords give ≈0.194 and 36 give 1.0; all
         * heights, radii and crater sizes multiply by it.
         */
        double size;
        /**
         * One set per wave, so any entity is damaged at most once by each of the seven waves.
         */
        final List<Set<UUID>> waveHits = new ArrayList<>();
        int age;
        final ArrayDeque<Cut> cuts = new ArrayDeque<>();
        /**
         * Orbit phase in radians per sword UUID, kept across ticks.
         */
        final Map<UUID, Double> orbit = new HashMap<>();

        Ritual(ServerPlayer player, List<SwordLord> members) {
            this.level = player.m_284548_();
            this.owner = player.m_20148_();
            this.members = members.stream().map(Entity::m_20148_).toList();
            this.center = player.m_20182_();
            this.id = nextId++;
            this.size = members.size() / 36.0;
            for (int i = 0; i < 7; i++) {
                waveHits.add(new HashSet<>());
            }
        }

        /**
         * Looks each member up by UUID every call; missing or dead ones are left out.
         */
        List<SwordLord> living() {
            List<SwordLord> result = new ArrayList<>();
            for (UUID id : members) {
                Entity entity = level.m_8791_(id);
                if (entity instanceof SwordLord sword && sword.m_6084_()) {
                    result.add(sword);
                }
            }
            return result;
        }

        void send(boolean end) {
            SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_), new SpellNetwork.BossEffect(end ? 17 : 16, id, center, age, 460, false, level.m_141937_(), level.m_151558_(), new Vec3(size, 0.0, 1.0)));
        }

        boolean tick() {
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(owner);
            List<SwordLord> alive = living();
            // Returning true ends the ritual. That happens when the owner is offline, dead or in
            // another level, or when fewer than seven members live.
            if (player == null || !player.m_6084_() || player.m_284548_() != level || alive.size() < 7) {
                return true;
            }
            // Scale follows the living count; the start packet is re-sent so clients rescale the
            // effect.
            if (size != alive.size() / 36.0) {
                size = alive.size() / 36.0;
                send(false);
            }
            for (int index = 0; index < alive.size(); index++) {
                SwordLord sword = alive.get(index);
                int column = index % 7;
                // Sword index picks a star point (index % 7) and a layer (index / 7). Index 9
                // gives column 2, row 1: height (41.6 + 0.325) × size and orbit radius (2.8 +
                // 0.55) × size.
                int row = index / 7;
                Vec3 base = SevenStarMath.point(column).m_82490_(size);
                Vec3 origin = new Vec3(center.f_82479_ + base.f_82479_, center.f_82480_ + (41.6 + row * 0.325) * size, center.f_82481_ + base.f_82481_);
                double radius = (2.8 + row * 0.55) * size;
                // A random starting phase is drawn once per sword; the phase then rises 0.04 rad
                // per tick, about 157 ticks per full loop.
                double phase = orbit.computeIfAbsent(sword.m_20148_(), ignored -> sword.m_217043_().m_188500_() * Math.PI * 2.0) + 0.04;
                orbit.put(sword.m_20148_(), phase);
                Vec3 desired = new Vec3(origin.f_82479_ + Math.cos(phase) * radius, origin.f_82480_, origin.f_82481_ + Math.sin(phase) * radius);
                sword.m_21557_(true);
                // These flags are overwritten every tick while held; release later restores the
                // saved values.
                sword.f_19794_ = true;
                sword.formationFlight();
                sword.m_21573_().m_26573_();
                sword.m_20256_(Vec3.f_82478_);
                Vec3 delta = desired.m_82546_(sword.m_20182_());
                double speed = 1.15;
                // Each step is capped at 1.15 blocks; closer than that, the sword snaps to the
                // target.
                Vec3 movement = delta.m_82553_() <= speed ? delta : delta.m_82541_().m_82490_(speed);
                Vec3 next = sword.m_20182_().m_82549_(movement);
                sword.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
                sword.m_20256_(Vec3.f_82478_);
                // Facing is updated only when the step is noticeable, since atan2 on a near-zero
                // movement would give an arbitrary angle.
                if (movement.m_82556_() > 1.0E-4) {
                    float yaw = (float) (Math.atan2(-movement.f_82479_, movement.f_82481_) * 180.0 / Math.PI);
                    float pitch = (float) (-Math.atan2(movement.f_82480_, Math.hypot(movement.f_82479_, movement.f_82481_)) * 180.0 / Math.PI);
                    sword.m_146922_(yaw);
                    sword.m_5616_(yaw);
                    sword.f_20883_ = yaw;
                    sword.m_146926_(pitch);
                }
                sword.getPersistentData().m_128356_("stmSaintIdle", level.m_46467_());
            }
            if (age < SevenStarMath.CHARGE) {
                // The interval between charge sounds shrinks from 24 ticks at age 0 to 4 at age
                // 180, floored at 2. The pitch rises from 0.4 toward 2.0.
                int spread = Math.max(2, 24 - age / 9);
                if (age % spread == 0) {
                    level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_276532_, SoundSource.NEUTRAL, 1.4F, 0.4F + 1.6F * age / SevenStarMath.CHARGE);
                }
            }
            // One strike sound per ray, 24 ticks apart.
            if (age >= SevenStarMath.CHARGE && (age - SevenStarMath.CHARGE) / 24 < 7 && (age - SevenStarMath.CHARGE) % 24 == 0) {
                // (age − 200) / 24 picks ray 0 to 6, the same order and spacing as
                // SevenStarMath.waveStart.
                BlockPos ray = BlockPos.m_274446_(center.m_82549_(SevenStarMath.point((age - SevenStarMath.CHARGE) / 24).m_82490_(size)));
                level.m_5594_(null, ray, SoundEvents.f_11913_, SoundSource.NEUTRAL, 2.0F, 0.7F);
            }
            // Crater columns are queued once, before carve runs in the same tick.
            if (age == SevenStarMath.CHARGE) {
                prepareCraters();
                level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_12090_, SoundSource.NEUTRAL, 3.0F, 0.6F);
            }
            // The active window is ages 200 to 400 inclusive; damage is checked every fourth tick
            // of it.
            if (age >= SevenStarMath.CHARGE && age <= SevenStarMath.CHARGE + SevenStarMath.ACTIVE) {
                carve();
                if ((age - SevenStarMath.CHARGE) % 4 == 0) {
                    field(player, alive);
                }
            }
            age++;
            // Age is incremented before the check, so the tick at age 400 is the last and the
            // ritual runs 401 ticks.
            return age > SevenStarMath.CHARGE + SevenStarMath.ACTIVE;
        }

        void field(ServerPlayer player, List<SwordLord> alive) {
            // Average power of living members; the 1.0 fallback is only used if the list is empty.
            double power = alive.stream().mapToDouble(SwordLord::power).average().orElse(1.0);
            float lifesteal = 0.0F;
            for (int wave = 0; wave < 7; wave++) {
                int waveAge = age - SevenStarMath.waveStart(wave);
                // A wave is checked only during the 57 ticks from its start (offsets 0 to 56).
                if (waveAge < 0 || waveAge > 56) {
                    continue;
                }
                Vec3 ray = center.m_82549_(SevenStarMath.point(wave).m_82490_(size));
                // The radius is taken 4 ticks ahead, matching the 4-tick call interval, so the
                // ring covers ground until the next check.
                double radius = SevenStarMath.waveRadius(age + 4, wave) * size;
                // The box spans the level's full height; the filter below trims it to a horizontal
                // circle.
                AABB box = new AABB(ray.f_82479_ - radius, this.level.m_141937_(), ray.f_82481_ - radius, ray.f_82479_ + radius, this.level.m_151558_(), ray.f_82481_ + radius);
                List<LivingEntity> living = this.level.m_6443_(LivingEntity.class, box, target -> {
                    return target.m_6084_() && !(target instanceof Player) && !(target instanceof SwordLord) && Math.hypot(target.m_20185_() - ray.f_82479_, target.m_20189_() - ray.f_82481_) <= radius;
                });
                for (LivingEntity target : living) {
                    // A target already hit by this wave is skipped.
                    if (!waveHits.get(wave).add(target.m_20148_())) continue;
                    float base = MagicPower.SWORD.damage(42 + EnchantmentSpellMath.skyBonus(5));
                    float total = base + SwordPercentage.amount(target, 1.0, 5);
                    float before = target.m_21223_();
                    ArtifactExperience.mark(target, player);
                    // Final loss = total × average power × living count × (wave + 1). With seven
                    // swords, wave 6 multiplies total × power by 49.
                    WardManager.forceLoss(target, (float)(total * power * alive.size() * (wave + 1)), target.m_269291_().m_269425_());
                    // Counts health actually lost, so wards or reductions lower the lifesteal
                    // pool.
                    lifesteal += Math.max(0.0F, before - target.m_21223_());
                }
            }
            if (lifesteal > 0.0F) {
                for (SwordLord sword : alive) {
                    // Every living sword heals the whole pool × its lifesteal fraction × 7.
                    sword.m_5634_((float)(lifesteal * sword.lifestealFraction() * 7.0));
                }
            }
        }

        void prepareCraters() {
            for (int wave = 0; wave < 7; wave++) {
                Vec3 ray = center.m_82549_(SevenStarMath.point(wave).m_82490_(size));
                // Radius 16 to 19 by wave, times size, and at least 1.
                int radius = Math.max(1, (int) Math.round((16 + wave % 4) * size));
                // Wave 0 digs depth 20; the others draw a random depth of 8 to 20 (nextInt(13)
                // gives 0–12). Both are scaled by size.
                int depth = Math.max(1, (int) Math.round((wave == 0 ? 20 : 8 + level.f_46441_.m_188503_(13)) * size));
                for (int x = -radius; x <= radius; x++) {
                    for (int z = -radius; z <= radius; z++) {
                        double distance = Math.hypot(x, z);
                        // The edge is redrawn per block at 87–100% of the radius, giving a ragged
                        // rim.
                        double edge = radius * (0.87 + level.f_46441_.m_188500_() * 0.13);
                        if (distance > edge) {
                            continue;
                        }
                        int blockX = (int) Math.floor(ray.f_82479_) + x;
                        int blockZ = (int) Math.floor(ray.f_82481_) + z;
                        if (!level.m_46805_(new BlockPos(blockX, (int) center.f_82480_, blockZ))) {
                            continue;
                        }
                        // Minus one gives the top block under the WORLD_SURFACE height.
                        int surface = level.m_6924_(Heightmap.Types.WORLD_SURFACE, blockX, blockZ) - 1;
                        double falloff = Math.max(0.0, 1.0 - distance * distance / (edge * edge));
                        // Depth falls off with distance: full depth at the centre and near 0 at
                        // the edge. At half the edge it is depth × 0.75^1.2 ≈ 0.71 × depth.
                        int carve = (int) Math.round(depth * Math.pow(falloff, 1.2));
                        if (carve > 0) {
                            // The bottom is clamped to the level's minimum height; the column runs
                            // from surface down to bottom inclusive.
                            cuts.add(new Cut(blockX, blockZ, surface, Math.max(level.m_141937_(), surface - carve + 1)));
                        }
                    }
                }
            }
        }

        // Clears at most 1024 blocks per tick, column by column from the surface down.
        void carve() {
            int budget = 1024;
            while (budget-- > 0 && !cuts.isEmpty()) {
                // The queue is first in, first out, and its head is only peeked, so one column is
                // dug fully before the next starts.
                Cut cut = cuts.peek();
                BlockPos position = new BlockPos(cut.x, cut.y, cut.z);
                // A protected position drops the rest of that column.
                if (CathedralSanctity.inside(level, position)) {
                    cuts.remove();
                    continue;
                }
                BlockState state = level.m_8055_(position);
                // Reaching one specific block, or any block with negative hardness, ends the
                // column at that depth.
                if (state.m_60713_(Blocks.f_50752_) || state.m_60800_(level, position) < 0.0F) {
                    cuts.remove();
                    continue;
                }
                // Air is left alone but still uses one unit of budget and moves the cursor down.
                if (!state.m_60795_()) {
                    level.m_7731_(position, Blocks.f_50016_.m_49966_(), 2);
                }
                cut.y--;
                if (cut.y < cut.bottom) {
                    cuts.remove();
                }
            }
        }

        void finish() {
            for (UUID id : members) {
                if (level.m_8791_(id) instanceof SwordLord sword) {
                    release(sword);
                }
            }
            send(true);
            // Clearing the queue stops any unfinished craters.
            cuts.clear();
        }
    }

    private static final class Cut {
        final int x;
        final int z;
        final int bottom;
        /**
         * A mutable cursor that moves down one per carved step, starting at the surface; note the
         * constructor takes y before bottom.
         */
        int y;

        Cut(int x, int z, int y, int bottom) {
            this.x = x;
            this.z = z;
            this.y = y;
            this.bottom = bottom;
        }
    }
}
