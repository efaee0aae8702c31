// Stand-in for net.minecraftforge.client.event.CustomizeGuiOverlayEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class CustomizeGuiOverlayEvent extends Event {
    private final GuiGraphics guiGraphics;

    protected CustomizeGuiOverlayEvent(Window window, GuiGraphics guiGraphics, float partialTick) { this.guiGraphics = guiGraphics; }

    public GuiGraphics getGuiGraphics() { return guiGraphics; }

    /** Fired before a boss bar is drawn at (x, y); canceling skips the vanilla bar. */
    @Cancelable
    public static class BossEventProgress extends CustomizeGuiOverlayEvent {
        private final LerpingBossEvent bossEvent;
        private final int x, y;
        private int increment;

        public BossEventProgress(Window window, GuiGraphics guiGraphics, float partialTick, LerpingBossEvent bossEvent, int x, int y, int increment) {
            super(window, guiGraphics, partialTick);
            this.bossEvent = bossEvent;
            this.x = x;
            this.y = y;
            this.increment = increment;
        }

        public LerpingBossEvent getBossEvent() { return bossEvent; }

        public int getX() { return x; }

        public int getY() { return y; }

        public int getIncrement() { return increment; }
    }
}
