// Stand-in for net.minecraft.client.particle.Particle of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

/** A client particle: moves by its speed with gravity and friction, dies when its age passes its lifetime. */
public abstract class Particle {
    private static long seeds = 0x5DEECE66DL;
    protected final ClientLevel f_107208_;
    protected double f_107209_, f_107210_, f_107211_;
    protected double f_107212_, f_107213_, f_107214_;
    protected boolean f_107219_ = true;
    /**
     * Seeds come from a shared counter, so particles get reproducible random streams, unlike the
     * game's unseeded random per particle.
     */
    protected final RandomSource f_107223_ = RandomSource.m_216335_(seeds++);
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107227_ = 1.0F, f_107228_ = 1.0F, f_107229_ = 1.0F, f_107230_ = 1.0F;
    private double speedX, speedY, speedZ;
    private float gravity;
    private final float friction = 0.98F;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        this.f_107212_ = this.f_107209_ = x;
        this.f_107213_ = this.f_107210_ = y;
        this.f_107214_ = this.f_107211_ = z;
        this.f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.speedX = xd;
        this.speedY = yd;
        this.speedZ = zd;
    }

    /** tick */
    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        // Movement applies no block collision and no extra on-ground friction, as the game's
        // particle move step would.
        speedY -= 0.04D * gravity;
        f_107212_ += speedX;
        f_107213_ += speedY;
        f_107214_ += speedZ;
        speedX *= friction;
        speedY *= friction;
        speedZ *= friction;
    }

    /** render */
    public abstract void m_5744_(VertexConsumer consumer, Camera camera, float partialTick);

    /** getRenderType */
    public abstract ParticleRenderType m_7556_();

    /** getLightColor: no light engine, so full bright */
    protected int m_6355_(float partialTick) { return 15728880; }

    /** remove */
    public void m_107274_() { removed = true; }

    /** isAlive */
    public boolean m_107276_() { return !removed; }
}
