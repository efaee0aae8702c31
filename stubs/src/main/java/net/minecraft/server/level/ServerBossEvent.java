// Stand-in for net.minecraft.server.level.ServerBossEvent of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server.level;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
}
