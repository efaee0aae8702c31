// Stand-in for net.minecraft.server.level.ServerLevel of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server.level;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;

public class ServerLevel extends Level implements WorldGenLevel {
}
