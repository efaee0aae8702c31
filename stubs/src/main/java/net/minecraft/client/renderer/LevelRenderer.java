// Stand-in for net.minecraft.client.renderer.LevelRenderer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;

/** Only handed to the level-stage events; the host draws the level. */
public class LevelRenderer {
    public LevelRenderer(Minecraft minecraft) { }
}
