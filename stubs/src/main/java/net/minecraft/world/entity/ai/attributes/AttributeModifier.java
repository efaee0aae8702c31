// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeModifier of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.ai.attributes;

public class AttributeModifier {
    public enum Operation { }
}
