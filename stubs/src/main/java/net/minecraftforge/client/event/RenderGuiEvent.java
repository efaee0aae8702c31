// Stand-in for net.minecraftforge.client.event.RenderGuiEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderGuiEvent extends Event {
    private final GuiGraphics guiGraphics;

    protected RenderGuiEvent(Window window, GuiGraphics guiGraphics, float partialTick) { this.guiGraphics = guiGraphics; }

    public GuiGraphics getGuiGraphics() { return guiGraphics; }

    /** Fired after the HUD is drawn. */
    public static class Post extends RenderGuiEvent {
        public Post(Window window, GuiGraphics guiGraphics, float partialTick) { super(window, guiGraphics, partialTick); }
    }
}
