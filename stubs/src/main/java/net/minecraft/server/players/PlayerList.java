// Stand-in for net.minecraft.server.players.PlayerList of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> byUuid = new HashMap<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
    private final int viewDistance = 10;

    public PlayerList(MinecraftServer server) {}

    /** Logs a player in: into the list and into its level (what placeNewPlayer does for a connection). */
    public void standinPlaceNewPlayer(ServerPlayer player) {
        players.add(player);
        byUuid.put(player.m_20148_(), player);
        player.m_284548_().m_8834_(player);
    }

    /** remove: takes a logged-out player off the list. */
    public void m_11286_(ServerPlayer player) {
        players.remove(player);
        byUuid.remove(player.m_20148_(), player);
    }

    /** getPlayerAdvancements: one player's progress, kept by UUID across the player objects of its respawns. */
    public PlayerAdvancements m_11296_(ServerPlayer player) {
        PlayerAdvancements progress = advancements.computeIfAbsent(player.m_20148_(), id -> new PlayerAdvancements(player));
        progress.m_135979_(player);
        return progress;
    }

    public List<ServerPlayer> m_11314_() { return players; }
    public ServerPlayer m_11259_(UUID id) { return byUuid.get(id); }
    public int m_11312_() { return viewDistance; }
}
