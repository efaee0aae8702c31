// Stand-in for net.minecraft.client.player.LocalPlayer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.player;

public class LocalPlayer extends AbstractClientPlayer {
}
