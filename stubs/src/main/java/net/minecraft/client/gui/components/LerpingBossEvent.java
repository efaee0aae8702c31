// Stand-in for net.minecraft.client.gui.components.LerpingBossEvent of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.gui.components;
import net.minecraft.world.BossEvent;

public class LerpingBossEvent extends BossEvent {
}
