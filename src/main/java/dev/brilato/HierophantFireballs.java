/*
 * Runs server-side Hierophant fireballs from launch to impact, one step per level tick. cast and
 * castGiant each build a Bolt, file it in ACTIVE under its level and send a BladeEffect to the
 * dimension. tick then calls Bolt.tick on every bolt in that level and drops those that return
 * true. A bolt checks blocks and living targets along its step and deals area damage where it
 * hits. Each bolt that ends, or is dropped by cancel, sends a kind-4 BladeEffect carrying its id.
 */
package dev.brilato;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "brilato")
public final class HierophantFireballs {
    /**
     * Distance a bolt covers per tick: the unit direction is scaled by SPEED once at launch, and
     * that velocity stays fixed for the bolt's life.
     */
    public static final double SPEED = 4.8;
    /**
     * Bolts grouped per level, compared by identity. A level's entry is deleted when its list
     * empties, when cancel is called for it, or when the server stops, so an absent key means no
     * live bolts.
     */
    private static final Map<ServerLevel, List<Bolt>> ACTIVE = new IdentityHashMap<>();
    /**
     * Pre-incremented before each use, so the first bolt gets 1_300_000_001. The giant impact
     * effect draws from the same counter, so those ids never repeat a bolt id.
     */
    private static int nextId = 1_300_000_000;

    /**
     * The direction is taken from the point m_146892_ returns toward the target. The bolt starts
     * 0.8 along that direction and moves SPEED per tick.
     */
    public static void cast(Hierophant mage, Vec3 target) {
        Vec3 direction = target.m_82546_(mage.m_146892_()).m_82541_();
        Vec3 start = mage.m_146892_().m_82549_(direction.m_82490_(.8));
        Bolt bolt = new Bolt(++nextId, mage.m_20148_(), start, direction.m_82490_(SPEED));
        ServerLevel level = (ServerLevel) mage.m_9236_();
        ACTIVE.computeIfAbsent(level, ignored -> new ArrayList<>()).add(bolt);
        send(level, new SpellNetwork.BladeEffect(10, bolt.id, start, direction, 0));
        level.m_5594_(null, mage.m_20183_(), SoundEvents.f_11705_, SoundSource.HOSTILE, .8f, 1.2f);
    }

    /**
     * The list is taken out of ACTIVE before the removal packets go out, so a later tick finds
     * nothing left to advance for this level.
     */
    public static void cancel(ServerLevel level) {
        List<Bolt> bolts = ACTIVE.remove(level);
        if (bolts != null) {
            for (Bolt bolt : bolts) bolt.remove(level);
        }
    }

    /**
     * The giant bolt starts 20 above the mage's m_146892_ point and aims from there. giant is set
     * before the bolt joins ACTIVE, so its first tick already uses the giant lifetime and the
     * hover.
     */
    public static void castGiant(Hierophant mage, Vec3 target) {
        Vec3 start = mage.m_146892_().m_82520_(0, 20, 0);
        Vec3 direction = target.m_82546_(start).m_82541_();
        Bolt bolt = new Bolt(++nextId, mage.m_20148_(), start, direction.m_82490_(SPEED));
        bolt.giant = true;
        ServerLevel level = (ServerLevel) mage.m_9236_();
        ACTIVE.computeIfAbsent(level, ignored -> new ArrayList<>()).add(bolt);
        send(level, new SpellNetwork.BladeEffect(12, bolt.id, start, direction, 0));
        level.m_5594_(null, mage.m_20183_(), SoundEvents.f_11739_, SoundSource.HOSTILE, 2, .5f);
    }

    private static void send(ServerLevel level, SpellNetwork.BladeEffect packet) {
        SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_), packet);
    }

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        // Only the END phase on server levels counts, and only when TimeMagic.step allows it. Any
        // tick it rejects leaves bolt age and position unchanged.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level) || !TimeMagic.step(level)) return;
        List<Bolt> bolts = ACTIVE.get(level);
        if (bolts == null) return;
        // Bolt.tick both advances a bolt and reports whether it is finished, so removeIf prunes
        // ended bolts in the same pass.
        bolts.removeIf(bolt -> bolt.tick(level));
        if (bolts.isEmpty()) ACTIVE.remove(level);
    }

    /**
     * Drops every bolt without sending removal packets.
     */
    @SubscribeEvent
    public static void stop(ServerStoppedEvent ignored) {
        ACTIVE.clear();
    }

    private static final class Bolt {
        final int id; final UUID owner; final Vec3 velocity; Vec3 position; int age; boolean giant;
        Bolt(int id, UUID owner, Vec3 position, Vec3 velocity) { this.id = id; this.owner = owner; this.position = position; this.velocity = velocity; }
        /**
         * Only notifies clients; the caller must still take the bolt out of its list.
         */
        void remove(ServerLevel level) { send(level, new SpellNetwork.BladeEffect(4, id, position, Vec3.f_82478_, 0)); }
        /**
         * Returns true once the bolt is finished, whether by expiry, a lost owner, leaving checked
         * blocks, interception or impact.
         */
        boolean tick(ServerLevel level) {
            // age++ compares the old value, so a normal bolt survives 75 calls (ages 0–74) and
            // ends on the 76th. A giant survives 160. After the increment a giant's age runs 1–80
            // while it hovers, which leaves it 80 moving steps.
            if (!(level.m_8791_(owner) instanceof Hierophant mage) || !mage.m_6084_() || age++ >= (giant ? 160 : 75)) { remove(level); return true; }
            // The giant fireball hangs in the air for its first 80 ticks before it starts moving.
            if (giant && age <= 80) return false;
            Vec3 next = position.m_82549_(velocity);
            // The bolt ends without impact when the m_46805_ check fails for the block at the next
            // point.
            if (!level.m_46805_(BlockPos.m_274446_(next))) { remove(level); return true; }
            // An interception ends the bolt with no damage or impact effects; the last argument is
            // 40 for giants and 8 otherwise.
            if (DefenseArray.interceptSpell(level, mage.m_20182_(), position, next, giant ? 40 : 8)) { remove(level); return true; }
            BlockHitResult block = level.m_45547_(new ClipContext(position, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mage));
            // With no block in the way, the candidate hit is the full step end.
            Vec3 hit = block.m_6662_() == HitResult.Type.BLOCK ? block.m_82450_() : next;
            boolean found = block.m_6662_() == HitResult.Type.BLOCK;
            // Starts as the measure to the block hit or step end, so an entity only wins when its
            // point is no farther, by the same m_82557_ measure.
            double distance = position.m_82557_(hit);
            // The search box around the step grows by 16 for giants and 1 otherwise. SnowQueen and
            // targets NpcSpellSupport.valid rejects for the owner are never struck.
            for (LivingEntity entity : level.m_6443_(LivingEntity.class, new AABB(position, next).m_82400_(giant ? 16 : 1), target -> !(target instanceof SnowQueen) && NpcSpellSupport.valid(target, owner))) {
                Optional<Vec3> point = entity.m_20191_().m_82400_(giant ? 16 : .35).m_82371_(position, next);
                // A giant whose current point is already inside a target's box grown by 16
                // detonates where it is, with distance 0.
                if (giant && entity.m_20191_().m_82400_(16).m_82390_(position)) { hit = position; distance = 0; found = true; }
                if (point.isPresent() && position.m_82557_(point.get()) <= distance) { hit = point.get(); distance = position.m_82557_(hit); found = true; }
            }
            // Advances even on a miss; then hit equals next.
            position = hit;
            if (!found) return false;
            // center is a copy because hit is reassigned above and so cannot be captured by the
            // lambda.
            double radius = giant ? 24 : 3; Vec3 center = hit;
            // The box reaches radius + 1, but only points within radius + 0.55 of the centre pass
            // the filter.
            SnowStatue.thawIn(level, new AABB(center, center).m_82400_(radius + 1), mage, point -> point.m_82557_(center) < (radius + .55) * (radius + .55));
            for (LivingEntity entity : level.m_6443_(LivingEntity.class, new AABB(hit, hit).m_82400_(radius), target -> !(target instanceof SnowQueen) && NpcSpellSupport.valid(target, owner))) {
                // Measured from the target's box centre. The search box is a cube, so its corners
                // fail the d > radius check.
                double d = entity.m_20191_().m_82399_().m_82554_(hit);
                if (d > radius) continue;
                // Giant damage falls linearly from 40 at the centre to 12 at the edge: at d = 12
                // of 24 it is 40 × (1 − 0.35) = 26. Normal bolts always deal 8.
                DamageSource damageSource = NpcSpellSupport.source(mage); float damageAmount = giant ? (float) (40 * (1 - .7 * d / radius)) : 8;
                if (!NpcSpellSupport.blocked(entity, damageSource, damageAmount)) mage.spellHit(entity, damageAmount, MagicPower.FIRE);
            }
            level.m_8767_(BrilaTo.GOLD_FLAME.get(), hit.f_82479_, hit.f_82480_, hit.f_82481_, 25, .55, .55, .55, .08);
            level.m_5594_(null, BlockPos.m_274446_(hit), SoundEvents.f_11874_, SoundSource.HOSTILE, .75f, .9f);
            if (giant) {
                // An extra kind-3 effect with a fresh id marks the giant impact.
                send(level, new SpellNetwork.BladeEffect(3, ++nextId, hit, Vec3.f_82478_, 0));
                BlockPos column = BlockPos.m_274446_(hit); int surface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column.m_123341_(), column.m_123343_());
                // Effects sit just above the surface when it lies between 23 below and 0.25 above
                // the hit. A hit at y 70 over surface 64 gives 64.15; surface 40 keeps 70.
                double trailEnd = surface <= hit.f_82480_ + .25 && surface >= hit.f_82480_ - 23 ? surface + .15 : hit.f_82480_;
                // Twelve bursts π/6 apart form a ring of radius 5 around the hit.
                for (int i = 0; i < 12; i++) { double a = i * Math.PI / 6; level.m_8767_(BrilaTo.GOLD_FLAME.get(), hit.f_82479_ + Math.cos(a) * 5, trailEnd, hit.f_82481_ + Math.sin(a) * 5, 2, .45, .18, .45, .11); }
                level.m_8767_(ParticleTypes.f_123755_, hit.f_82479_, trailEnd, hit.f_82481_, 10, 2, .25, 2, .08);
                level.m_5594_(null, BlockPos.m_274446_(hit), SoundEvents.f_11913_, SoundSource.HOSTILE, 4, .5f);
            }
            // Any impact ends the bolt after its effects.
            remove(level); return true;
        }
    }
}
