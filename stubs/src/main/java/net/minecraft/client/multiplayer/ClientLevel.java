// Stand-in for net.minecraft.client.multiplayer.ClientLevel of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.multiplayer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
}
