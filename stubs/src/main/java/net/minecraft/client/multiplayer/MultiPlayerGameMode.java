// Stand-in for net.minecraft.client.multiplayer.MultiPlayerGameMode of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.multiplayer;

import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private GameType playerMode = GameType.SURVIVAL;
    /** Stand-in, set by the host: delivers a menu button click (container id, button id) to the server's menu. */
    public BiConsumer<Integer, Integer> standinButtonClick = (containerId, buttonId) -> {};

    public MultiPlayerGameMode(Minecraft minecraft) { }

    /** handleInventoryButtonClick: sent to the server, which runs the open menu's clickMenuButton. */
    public void m_105208_(int containerId, int buttonId) { standinButtonClick.accept(containerId, buttonId); }

    /** getPlayerMode */
    public GameType m_105295_() { return playerMode; }

    /** Stand-in, for the host: the local player's game mode as the server has it. */
    public void standinSetPlayerMode(GameType mode) { playerMode = mode; }
}
