// Stand-in for net.minecraft.world.BossEvent of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

// A boss bar's state: id, name, progress (0..1), colour and notch style.
public abstract class BossEvent {
    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }

    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }

    private final UUID id;
    private Component title;
    private float fill;
    private BossBarColor colour;
    private BossBarOverlay style;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.title = name;
        this.colour = color;
        this.style = overlay;
        this.fill = 1.0F;
    }

    public UUID m_18860_() { return id; }

    public Component m_18861_() { return title; }

    public void m_6456_(Component name) { title = name; }

    public float m_142717_() { return fill; }

    public void m_142711_(float progress) { fill = progress; }

    public BossBarColor m_18862_() { return colour; }

    public void m_6451_(BossBarColor color) { colour = color; }

    public BossBarOverlay m_18863_() { return style; }
}
