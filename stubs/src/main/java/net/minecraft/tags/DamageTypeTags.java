// Stand-in for net.minecraft.tags.DamageTypeTags of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.tags;

public class DamageTypeTags {
}
