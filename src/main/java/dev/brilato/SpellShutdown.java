/*
 * Stops running magic when the server is stopping or a level unloads, by calling each manager's
 * per-level cancel and unloading both arrival trackers. The stopping flag is raised before any
 * cleanup and reset when the server starts; it is volatile, so reads on other threads see the
 * change.
 */
package dev.brilato;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato")
public final class SpellShutdown {
    private static volatile boolean stopping;

    private SpellShutdown() {
    }

    public static boolean stopping() {
        return stopping;
    }

    @SubscribeEvent
    public static void starting(ServerStartingEvent event) {
        stopping = false;
    }

    /**
     * Both shutdown paths share this list, so a per-level manager left out here keeps its state
     * after its level is gone.
     */
    private static void clear(ServerLevel level) {
        Hierophant.cancelMagic(level);
        TimeMagic.cancel(level);
        SevenStars.cancel(level);
        ConvergingSwords.cancel(level);
        HeartTorrent.cancel(level);
        SpellManager.cancel(level);
        BladeSpellManager.cancel(level);
        FlameBarrageManager.cancel(level);
        ThunderManager.cancel(level);
        SwordIntentManager.cancel(level);
        SwordLordTechniques.cancel(level);
        AirManager.cancel(level);
        DashManager.cancel(level);
        WardManager.cancel(level);
    }

    @SubscribeEvent
    public static void stopping(ServerStoppingEvent event) {
        stopping = true;
        for (ServerLevel level : event.getServer().m_129785_()) {
            clear(level);
            SwordLordArrivals.unload(level);
            HierophantArrivals.unload(level);
            // Only a full stop also clears combat on every SwordLord in the level; unloading a
            // single level skips this step.
            for (Entity entity : level.m_8583_()) if (entity instanceof SwordLord lord) lord.clearCombat();
        }
    }

    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            clear(level);
            SwordLordArrivals.unload(level);
            HierophantArrivals.unload(level);
        }
    }
}
