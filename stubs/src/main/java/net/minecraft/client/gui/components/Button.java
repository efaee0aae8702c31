// Stand-in for net.minecraft.client.gui.components.Button of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.gui.components;

public class Button {
}
