// Stand-in for net.minecraft.client.player.AbstractClientPlayer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.player;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
}
