/*
 * Tracks sword spell visuals on the client in an insertion-ordered map keyed by effect id. add
 * starts, replaces or cancels an entry, and swarm hands an entry server positions for its ghosts.
 * tick advances each entry's counters once per unpaused tick and drops finished ones. ghost,
 * skyFade and darkness turn those counters into positions and shading at a partial tick. The map
 * is emptied whenever the client level changes.
 */
package dev.brilato.client;

import dev.brilato.ConvergenceMath;
import dev.brilato.EnchantmentSpellMath;
import dev.brilato.SkyEnvelope;
import dev.brilato.SpellNetwork;
import dev.brilato.SwordLord;
import dev.brilato.SwordMotion;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

/** Client-side lifetimes of sword spell visuals. */
public final class SwordVisuals {
    /**
     * One running effect: age counts toward end, visibleAge counts ticks since creation, swarmAge
     * counts ticks since the last swarm update, and cancelAge stays -1 until a cancel arrives.
     */
    static final class Visual {
        final int kind, id, entity, end, enchantLevel, range, interpolationTicks; final Vec3 origin, vector;
        final float scale, roll, coverage, visualSize; final boolean[] blocked;
        Vec3 center, previous; int age, cancelAge = -1; Vec3[] swarmBefore, swarmPositions, swarmDirections; int swarmAge, visibleAge;
        double skyFade(float partial) {
            return SkyEnvelope.fade(age + partial, end, visibleAge + partial, cancelAge < 0 ? -1.0D : cancelAge + partial);
        }
        double skyGrowth(float partial) { return SkyEnvelope.growth(age + partial, visibleAge + partial); }
        int ghostCount(double distance) {
            // Kind 4 takes its count from the enchant level alone, other kinds also from distance;
            // a SwordLord caster caps it at 72, and after a swarm update it never exceeds the
            // number of positions sent.
            int count = kind == 4 ? ConvergenceMath.count(enchantLevel) : SwordMotion.count(distance, enchantLevel);
            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft.f_91073_ != null && minecraft.f_91073_.m_6815_(entity) instanceof SwordLord) count = Math.min(72, count);
            return swarmPositions == null ? count : Math.min(count, swarmPositions.length);
        }
        SwordMotion.Ghost ghost(int index, float partial) {
            SwordMotion.Ghost pure = kind == 4 ? new SwordMotion.Ghost(origin, vector.m_82490_(-1.0D), 1.0D, true)
                    : SwordMotion.ghost(index, age + partial, origin, enchantLevel, coverage, visualSize);
            if (swarmPositions == null || index >= swarmPositions.length) return pure;
            // Blends from the drawn position captured at the swarm update to the server position
            // over interpolationTicks; e.g. 2 ticks, swarmAge 1 and partial 0.5 give 0.75, and it
            // then holds at 1.
            double movement = Math.min(1.0D, (double) (swarmAge + partial) / interpolationTicks);
            return new SwordMotion.Ghost(swarmBefore[index].m_165921_(swarmPositions[index], movement), swarmDirections[index], pure.size(), pure.silver());
        }
        Visual(SpellNetwork.SwordEffect effect) {
            interpolationTicks = Minecraft.m_91087_().f_91073_ != null && Minecraft.m_91087_().f_91073_.m_6815_(effect.entityId()) instanceof SwordLord ? 4 : 2;
            this.visualSize = effect.visualSize();
            this.coverage = effect.coverage();
            this.enchantLevel = effect.enchantLevel();
            this.range = EnchantmentSpellMath.range(enchantLevel); this.blocked = new boolean[EnchantmentSpellMath.rays(enchantLevel)];
            kind = effect.kind(); id = effect.id(); entity = effect.entityId(); origin = effect.origin(); vector = effect.vector();
            // Kinds below 3 and kind 4 start age at the truncated scale, so they begin partway
            // along their timeline; other kinds start at zero.
            scale = effect.scale(); roll = effect.roll(); center = previous = origin; age = kind > 2 && kind != 4 ? 0 : (int) scale; end = effect.duration();
        }
    }

    static final Map<Integer, Visual> ACTIVE = new LinkedHashMap<>(); private static ClientLevel lastLevel;
    public static void reset() { ACTIVE.clear(); lastLevel = null; }
    public static void add(SpellNetwork.SwordEffect effect) {
        Minecraft minecraft = Minecraft.m_91087_(); if (minecraft.f_91073_ == null) return;
        if (lastLevel != minecraft.f_91073_) { ACTIVE.clear(); lastLevel = minecraft.f_91073_; }
        // Kind 9 is a cancel, not a visual: a kind 1 entry starts a 60-tick countdown that later
        // cancels don't restart, and any other entry with that id is removed at once.
        if (effect.kind() == 9) {
            Visual old = ACTIVE.get(effect.id());
            if (old != null && old.kind == 1) { if (old.cancelAge < 0) old.cancelAge = 0; } else ACTIVE.remove(effect.id());
        }
        else ACTIVE.put(effect.id(), new Visual(effect));
    }

    public static void swarm(SpellNetwork.SwordSwarm swarm) {
        Visual visual = ACTIVE.get(swarm.id()); if (visual == null || visual.kind != 2 && visual.kind != 4) return;
        Vec3[] before = new Vec3[swarm.positions().length];
        // Captures drawn positions at partial 0 before the swarm arrays are overwritten, so a new
        // blend starts where each ghost was, even mid-blend.
        for (int index = 0; index < before.length; index++) before[index] = visual.ghost(index, 0.0F).position();
        visual.swarmBefore = before; visual.swarmPositions = swarm.positions(); visual.swarmDirections = swarm.directions(); visual.swarmAge = 0;
    }
    public static void tick(Minecraft minecraft) {
        if (lastLevel != minecraft.f_91073_) { ACTIVE.clear(); lastLevel = minecraft.f_91073_; }
        if (minecraft.f_91073_ == null || minecraft.m_91104_()) return;
        // An entry goes when age reaches end or, once cancelled, when cancelAge reaches 60,
        // whichever comes first; e.g. cancelAge 59 becomes 60 and the entry is removed.
        ACTIVE.values().removeIf(swordVisual -> { swordVisual.previous = swordVisual.center; swordVisual.swarmAge++; swordVisual.visibleAge++; if (swordVisual.cancelAge >= 0 && ++swordVisual.cancelAge >= 60) return true; return ++swordVisual.age >= swordVisual.end; });
    }
    static float darkness(Vec3 point, float partial) {
        float result = 0.0F;
        for (Visual visual : ACTIVE.values()) {
            if (visual.kind == 1) {
                double radius = visual.coverage + 96.0F, distance = Math.hypot(point.f_82479_ - visual.origin.f_82479_, point.f_82481_ - visual.origin.f_82481_);
                // Kind 1 is full strength within coverage + 32 blocks horizontally and zero at
                // coverage + 96, times the sky fade; e.g. coverage 32 at distance 96 gives (128 -
                // 96) / 64 = 0.5.
                result = Math.max(result, (float) ((float) Math.max(0.0D, Math.min(1.0D, (radius - distance) / 64.0D)) * visual.skyFade(partial)));
            } else if (visual.kind == 2) {
                double radius = visual.coverage + 64.0F, distance = Math.hypot(point.f_82479_ - visual.origin.f_82479_, point.f_82481_ - visual.origin.f_82481_);
                float proximity = (float) Math.max(0.0D, Math.min(1.0D, (radius - distance) / 48.0D));
                float age = visual.age + partial;
                // Kind 2 peaks at 0.25, ramps over the last 48 blocks of coverage + 64, fades in
                // over its first 20 ticks of age and out over the 25 before end; e.g. full
                // proximity at age 10 gives 0.125.
                result = Math.max(result, 0.25F * proximity
                        * Math.min(1.0F, age / 20.0F) * Math.max(0.0F, Math.min(1.0F, (visual.end - age) / 25.0F)));
            }
        }
        return result;
    }
}
