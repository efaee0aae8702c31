/*
 * Holds the client's active electric effects keyed by id, fed by add from SpellNetwork effect
 * records, aged by tick, and read by ElectricRenderer and darkness. add and tick both clear the
 * map when the client level object changes, so effects never carry over between worlds, and reset
 * clears it explicitly. The map keeps insertion order for iteration.
 */
package dev.brilato.client;

import dev.brilato.SpellNetwork;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Client cache of active electric effects. */
public final class ElectricVisuals {
    static final Map<Integer, Visual> ACTIVE = new LinkedHashMap<>();
    private static ClientLevel level;

    public static void reset() {
        ACTIVE.clear();
        level = null;
    }

    public static void add(SpellNetwork.ElectricEffect effect) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) return;
        if (level != minecraft.f_91073_) {
            ACTIVE.clear();
            level = minecraft.f_91073_;
        }
        // Kind 9 removes the effect with that id; any other kind replaces an existing visual with
        // the same id.
        if (effect.kind() == 9) ACTIVE.remove(effect.id());
        else ACTIVE.put(effect.id(), new Visual(effect));
    }

    public static void tick(Minecraft minecraft) {
        if (level != minecraft.f_91073_) {
            ACTIVE.clear();
            level = minecraft.f_91073_;
        }
        // Nothing ages while paused or with no level loaded.
        if (minecraft.f_91073_ == null || minecraft.m_91104_()) return;
        ACTIVE.values().removeIf(visual -> {
            // previous is saved before moving so the renderer can interpolate between ticks.
            visual.previous = visual.pos;
            if (visual.kind == 0) visual.pos = visual.pos.m_82549_(visual.vector);
            // Kinds 4 and 7 follow an entity: a dead one removes the visual at once, while a
            // missing one leaves it at its last position.
            if (visual.kind == 4 || visual.kind == 7) {
                Entity entity = minecraft.f_91073_.m_6815_(visual.entity);
                if (entity != null) {
                    if (!entity.m_6084_()) return true;
                    visual.pos = entity.m_20191_().m_82399_();
                }
            }
            // Age is raised before the check, so a visual lasts end minus its starting age ticks.
            return ++visual.age >= visual.end;
        });
    }

    /**
     * Returns the strongest darkening, 0..1, any kind 3 or 7 visual casts at a horizontal spot.
     * Kind 3 is full within scale + 32 blocks and zero beyond scale + 96, ramping in over 40 ticks
     * and out over the last 120; for scale 64 at 128 blocks, (160 - 128) / 64 gives 0.5. Kind 7 is
     * capped at .25, full within 120 blocks and zero beyond 160, ramping in over 20 and out over
     * 25.
     */
    static float darkness(Vec3 pos, float partialTick) {
        float result = 0;
        for (var visual : ACTIVE.values()) {
            if (visual.kind == 3) {
                float distance = (float) Math.max(0, Math.min(1, (visual.scale + 96 -
                        Math.hypot(pos.f_82479_ - visual.origin.f_82479_, pos.f_82481_ - visual.origin.f_82481_)) / 64));
                float age = visual.age + partialTick;
                result = Math.max(result, distance * Math.min(1, age / 40) *
                        Math.max(0, Math.min(1, (visual.end - age) / 120)));
            } else if (visual.kind == 7) {
                float distance = (float) Math.max(0, Math.min(1, (160 -
                        Math.hypot(pos.f_82479_ - visual.origin.f_82479_, pos.f_82481_ - visual.origin.f_82481_)) / 40));
                float age = visual.age + partialTick;
                result = Math.max(result, .25f * distance * Math.min(1, age / 20) *
                        Math.max(0, Math.min(1, (visual.end - age) / 25)));
            }
        }
        return result;
    }

    static final class Visual {
        final int kind; final int id; final int entity; final int end;
        final Vec3 origin; final Vec3 vector; final float scale;
        Vec3 pos; Vec3 previous; int age;

        Visual(SpellNetwork.ElectricEffect effect) {
            kind = effect.kind(); id = effect.id(); entity = effect.entityId();
            origin = effect.origin(); vector = effect.vector(); scale = effect.scale();
            pos = previous = origin;
            // For kind 3 a negative entity id carries a starting age, so -300 starts at 300 and
            // end still adds the full duration after it.
            age = kind == 3 && entity < 0 ? -entity : 0;
            end = age + effect.duration();
        }
    }
}
