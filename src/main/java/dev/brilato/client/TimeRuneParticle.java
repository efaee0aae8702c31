/*
 * A particle that circles a vertical axis through a given centre: its spawn offset fixes the
 * radius and start angle, and each tick it turns a fixed step, climbs slowly and fades in and out
 * over a random lifetime. The nested registration maps the rune type's three velocity arguments
 * onto centre x, centre z and phase.
 */
package dev.brilato.client;

import dev.brilato.BrilaTo;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.FlameParticle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** A rune that circles a fixed center while slowly rising. */
public final class TimeRuneParticle extends TextureSheetParticle {
    private final double cx, cz, radius, startY;
    private double angle;

    public TimeRuneParticle(ClientLevel level, double x, double y, double z,
                            double centerX, double centerZ, double phase, SpriteSet sprites) {
        super(level, x, y, z);
        this.cx = centerX;
        this.cz = centerZ;
        // A rune spawned 3 blocks east of the centre circles at radius 3 starting from angle 0.
        this.radius = Math.hypot(x - centerX, z - centerZ);
        this.startY = y;
        this.angle = Math.atan2(z - centerZ, x - centerX);
        this.f_107227_ = 1.0F;
        this.f_107228_ = 1.0F;
        this.f_107229_ = 1.0F;
        // Starts white and fully transparent; tick sets the fade from then on.
        this.f_107230_ = 0.0F;
        // Size 0.11 to 0.20 and a lifetime of 80 to 119 ticks; the physics flag is cleared below
        // so only tick moves the rune.
        this.f_107663_ = 0.11F + this.f_107223_.m_188501_() * 0.09F;
        this.f_107225_ = 80 + this.f_107223_.m_188503_(40);
        this.f_107219_ = false;
        this.m_108335_(sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    protected int m_6355_(float partialTick) {
        // A constant light value, so brightness doesn't follow the world light at the rune's
        // position.
        return 15_728_880;
    }

    @Override
    public void m_5989_() {
        // The previous position is saved first so rendering can interpolate between ticks.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }
        /* Orbit the center at a fixed radius while slowly climbing, fading in and out. */
        this.angle += 0.012D;
        this.f_107212_ = this.cx + Math.cos(this.angle) * this.radius;
        this.f_107214_ = this.cz + Math.sin(this.angle) * this.radius;
        this.f_107213_ = this.startY + this.f_107224_ * 0.009D;
        // Fades in over 12 ticks and out over the last 20; e.g. lifetime 100 at age 90 gives
        // min(1, 7.5) * min(1, 0.5) = 0.5.
        this.f_107230_ = Math.min(1.0F, this.f_107224_ / 12.0F) * Math.min(1.0F, (this.f_107225_ - this.f_107224_) / 20.0F);
    }

    /** The providers of the mod's particles: time runes (speed = circle centre x, z and phase) and gold flames. */
    @Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        @SubscribeEvent public static void providers(RegisterParticleProvidersEvent event) {
            event.registerSpriteSet(BrilaTo.TIME_RUNE.get(), sprites -> (type, level, x, y, z, centerX, centerZ, phase) -> new TimeRuneParticle(level, x, y, z, centerX, centerZ, phase, sprites));
            event.registerSpriteSet(BrilaTo.GOLD_FLAME.get(), FlameParticle.Provider::new);
        }
    }
}
