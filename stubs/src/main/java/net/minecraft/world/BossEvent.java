// Stand-in for net.minecraft.world.BossEvent of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world;

public class BossEvent {
    public enum BossBarColor { }
    public enum BossBarOverlay { }
}
