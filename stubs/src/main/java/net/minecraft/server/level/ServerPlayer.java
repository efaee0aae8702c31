// Stand-in for net.minecraft.server.level.ServerPlayer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server.level;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
}
