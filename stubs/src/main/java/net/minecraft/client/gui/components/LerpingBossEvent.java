// Stand-in for net.minecraft.client.gui.components.LerpingBossEvent of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.gui.components;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** The client's copy of a boss bar: a new progress is reached smoothly over 100 ms. */
public class LerpingBossEvent extends BossEvent {
    private float targetPercent;
    private long setTime;

    public LerpingBossEvent(UUID id, Component name, float progress, BossBarColor color, BossBarOverlay overlay,
                            boolean darkenScreen, boolean bossMusic, boolean worldFog) {
        super(id, name, color, overlay);
        super.m_142711_(progress);
        this.targetPercent = progress;
        this.setTime = System.currentTimeMillis();
    }

    @Override public void m_142711_(float progress) {
        super.m_142711_(m_142717_());
        targetPercent = progress;
        setTime = System.currentTimeMillis();
    }

    @Override public float m_142717_() {
        float t = Math.max(0.0F, Math.min(1.0F, (System.currentTimeMillis() - setTime) / 100.0F));
        float from = super.m_142717_();
        return from + (targetPercent - from) * t;
    }
}
