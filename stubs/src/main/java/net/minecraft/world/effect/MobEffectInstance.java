// Stand-in for net.minecraft.world.effect.MobEffectInstance of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int f_267410_ = -1;

    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public MobEffect m_19544_() { return effect; }
    public int m_19557_() { return duration; }
    public int m_19564_() { return amplifier; }
    public boolean m_267577_() { return duration == f_267410_; }
    public String m_19576_() { return effect.m_19481_(); }

    private boolean shorterThan(MobEffectInstance other) { return !m_267577_() && (duration < other.duration || other.m_267577_()); }

    /** update: merges a re-applied effect of the same kind; true when something changed. */
    public boolean m_19558_(MobEffectInstance other) {
        boolean changed = false;
        // No hidden effect is kept in this stub: the game stores the weaker or shorter-lived
        // instance it would drop here and falls back to it once the current one runs out.
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (shorterThan(other) && other.amplifier == amplifier) {
            duration = other.duration;
            changed = true;
        }
        if (!other.ambient && ambient || changed) {
            ambient = other.ambient;
            changed = true;
        }
        if (other.visible != visible) {
            visible = other.visible;
            changed = true;
        }
        if (other.showIcon != showIcon) {
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    /** tick: applies the effect on its ticks and counts down; false once it has run out. */
    public boolean m_19552_(LivingEntity entity, Runnable onChanged) {
        // onChanged is never run here; the game runs it when an expired effect hands over to a
        // hidden one.
        if (m_267577_() || duration > 0) {
            if (effect.m_6584_(m_267577_() ? entity.f_19797_ : duration, amplifier)) effect.m_6742_(entity, amplifier);
            if (!m_267577_()) --duration;
        }
        return m_267577_() || duration > 0;
    }

    @Override public int compareTo(MobEffectInstance other) {
        if ((duration <= 32147 && other.duration <= 32147) || (ambient && other.ambient))
            return Boolean.compare(ambient, other.ambient) != 0 ? Boolean.compare(ambient, other.ambient) : Integer.compare(effect.m_19484_(), other.effect.m_19484_());
        return Boolean.compare(ambient, other.ambient);
    }

    @Override public String toString() {
        String s = m_19576_() + (amplifier > 0 ? " x " + (amplifier + 1) : "") + ", Duration: " + (m_267577_() ? "infinite" : duration);
        return s + (!visible ? ", Particles: false" : "") + (!showIcon ? ", Show Icon: false" : "");
    }
}
