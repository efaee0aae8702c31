// Stand-in for net.minecraft.client.gui.components.AbstractSliderButton of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.gui.components;

public abstract class AbstractSliderButton {
}
