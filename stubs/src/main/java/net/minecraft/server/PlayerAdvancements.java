// Stand-in for net.minecraft.server.PlayerAdvancements of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AdvancementEvent;

/**
 * One player's advancement progress (kept in memory by the PlayerList, per UUID). Completing an advancement posts Forge's AdvancementEarnEvent and
 * shows its title to the player (standin.Sink "advancement").
 */
public class PlayerAdvancements {
    private ServerPlayer player;
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) { this.player = player; }

    /** setPlayer: the same progress goes on with the player object made at a respawn. */
    public void m_135979_(ServerPlayer player) { this.player = player; }

    /** getOrStartProgress */
    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, a -> {
            AdvancementProgress started = new AdvancementProgress();
            started.m_8198_(a.criteria(), a.m_138329_());
            return started;
        });
    }

    /** Stand-in for the game's InventoryChangeTrigger: each inventory_changed criterion not met yet is met by an item it names. */
    public void standinInventoryChanged() {
        for (Advancement advancement : player.f_8924_.m_129889_().m_136028_())
            advancement.inventoryItems().forEach((criterion, items) -> {
                for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++)
                    if (items.contains(BuiltInRegistries.f_257033_.m_7981_(player.m_150109_().m_8020_(slot).m_41720_()))) {
                        m_135988_(advancement, criterion);
                        return;
                    }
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
