// Stand-in for net.minecraftforge.api.distmarker.Dist of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
