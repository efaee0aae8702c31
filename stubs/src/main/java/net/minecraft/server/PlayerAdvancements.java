// Stand-in for net.minecraft.server.PlayerAdvancements of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AdvancementEvent;

/**
 * One player's advancement progress (kept in memory). Completing an advancement posts Forge's AdvancementEarnEvent and
 * shows its title to the player (standin.Sink "advancement").
 */
public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) { this.player = player; }

    /** getOrStartProgress */
    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, a -> {
            AdvancementProgress started = new AdvancementProgress();
            started.m_8198_(a.criteria(), a.m_138329_());
            return started;
        });
    }

    /** award: grants one criterion; true when it was newly obtained. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress progress = m_135996_(advancement);
        boolean wasDone = progress.m_8193_();
        if (!progress.m_8196_(criterion)) return false;
        if (!wasDone && progress.m_8193_()) {
            MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, advancement));
            if (advancement.title() != null) standin.Sink.emit("advancement", advancement.title());
        }
        return true;
    }
}
