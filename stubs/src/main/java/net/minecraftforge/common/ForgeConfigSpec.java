// Stand-in for net.minecraftforge.common.ForgeConfigSpec of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.common;

public class ForgeConfigSpec {
    public static class BooleanValue { }
    public static class Builder { }
    public static class DoubleValue { }
    public static class IntValue { }
}
