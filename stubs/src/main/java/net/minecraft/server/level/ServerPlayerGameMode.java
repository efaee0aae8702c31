// Stand-in for net.minecraft.server.level.ServerPlayerGameMode of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private final ServerPlayer owner;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.owner = player; }

    public GameType m_9290_() { return gameModeForPlayer; }

    /** changeGameModeForPlayer: false when already in that mode; the player's abilities follow the mode. */
    public boolean m_143473_(GameType type) {
        if (type == gameModeForPlayer) return false;
        // Unlike the game's class, no previous game mode is kept and nothing is sent to other
        // players when the mode changes; only the stored mode and the owner's abilities change
        // here.
        gameModeForPlayer = type;
        Abilities abilities = owner.m_150110_();
        switch (type) {
            case CREATIVE -> {
                abilities.f_35936_ = true;
                abilities.f_35937_ = true;
                abilities.f_35934_ = true;
            }
            case SPECTATOR -> {
                abilities.f_35936_ = true;
                abilities.f_35937_ = false;
                abilities.f_35934_ = true;
                abilities.f_35935_ = true;
            }
            default -> {
                abilities.f_35936_ = false;
                abilities.f_35937_ = false;
                abilities.f_35934_ = false;
                abilities.f_35935_ = false;
            }
        }
        abilities.f_35938_ = type != GameType.ADVENTURE && type != GameType.SPECTATOR;
        owner.m_6885_();
        return true;
    }
}
