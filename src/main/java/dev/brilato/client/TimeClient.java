/*
 * Holds whether time is frozen on the client and the partial tick that frozen rendering uses. set
 * derives the state from a time scale, saving the render partial when freezing and replaying
 * held-back non-player deaths when resuming. The query helpers let callers skip updates and pin
 * interpolation for non-players while players keep live values, and all state resets on the first
 * tick after the level changes.
 */
package dev.brilato.client;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client-side state of frozen time. */
@Mod.EventBusSubscriber(modid = "brilato", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TimeClient {
    private static boolean frozen; private static float frozenPartial; private static ClientLevel level;
    /** Death events of non-player entities held back while time is frozen. */
    private static final Set<LivingEntity> DEATHS = new LinkedHashSet<>();
    /**
     * Returns true only when the event was held back: event 3 on a non-player while frozen. The
     * set ignores duplicates and keeps arrival order.
     */
    public static boolean deferDeath(LivingEntity entity, byte event) {
        if (!frozen || event != 3 || entity instanceof Player) return false;
        DEATHS.add(entity); return true;
    }
    public static void set(float scale) {
        boolean next = scale < 0.5F;
        // Captured only on the step into frozen, so repeated freezing calls keep the first value.
        if (next && !frozen) frozenPartial = Minecraft.m_91087_().m_91296_();
        boolean resumed = frozen && !next; frozen = next; level = Minecraft.m_91087_().f_91073_;
        if (resumed) {
            // Copied and cleared before replay; frozen is already false, so replayed events are
            // not held again, and removed entities are skipped.
            ArrayList<LivingEntity> pending = new ArrayList<>(DEATHS); DEATHS.clear();
            for (LivingEntity entity : pending) if (!entity.m_213877_()) entity.m_7822_((byte) 3);
        }
    }
    public static boolean skip() { return frozen; }
    public static boolean skipEntity(Object entity) { return frozen && !(entity instanceof Player); }
    public static boolean step() { return !frozen; }
    public static float partial(float value) { return frozen ? frozenPartial : value; }
    public static double partial(double value) { return frozen ? (double)frozenPartial : value; }
    /** Players keep the live partial tick. */
    public static float entityPartial(Object entity, float value) { return entity instanceof Player ? value : partial(value); }
    /** Moves a frozen entity's interpolated coordinate on the given axis (0 x, 1 y, 2 z) to the frozen partial tick. */
    public static double coordinate(Object entity, double fixed, float partial, int axis) {
        if (!skipEntity(entity) || !(entity instanceof Entity body)) return fixed;
        double old = axis == 0 ? body.f_19790_ : axis == 1 ? body.f_19791_ : body.f_19792_;
        double current = axis == 0 ? body.m_20185_() : axis == 1 ? body.m_20186_() : body.m_20189_();
        // fixed is the value interpolated at partial; adding the tick's motion times the partial
        // difference re-bases it to frozenPartial, e.g. old 10, current 12, partial 0.8 give 11.6,
        // and frozenPartial 0.25 yields 11.6 - 0.55 * 2 = 10.5.
        return fixed + (frozenPartial - partial) * (current - old);
    }
    @SubscribeEvent(priority = EventPriority.HIGHEST) public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;
        Minecraft minecraft = Minecraft.m_91087_();
        // Highest priority in the start phase resets state before other handlers of this tick read
        // it.
        if (minecraft.f_91073_ != level) { level = minecraft.f_91073_; frozen = false; frozenPartial = 0.0F; DEATHS.clear(); }
    }
    private TimeClient() {}
}
