// Stand-in for net.minecraft.client.model.geom.builders.PartDefinition of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.model.geom.builders;

public class PartDefinition {
}
