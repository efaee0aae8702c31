// Stand-in for net.minecraft.client.particle.SingleQuadParticle of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** A particle drawn as one camera-facing square of side 2 * quadSize. */
public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        this.f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        this.f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    @Override public void m_5744_(VertexConsumer consumer, Camera camera, float partialTick) {
        Vec3 cam = camera.m_90583_();
        float x = (float) (f_107209_ + (f_107212_ - f_107209_) * partialTick - cam.f_82479_);
        float y = (float) (f_107210_ + (f_107213_ - f_107210_) * partialTick - cam.f_82480_);
        float z = (float) (f_107211_ + (f_107214_ - f_107211_) * partialTick - cam.f_82481_);
        // Texture coordinates are fixed at 0 to 1 here, and the particle's roll is ignored; the
        // game takes the coordinates from getU0, getU1, getV0 and getV1 and sizes the quad with
        // getQuadSize.
        float[][] corners = {{-1, -1, 1, 1}, {-1, 1, 1, 0}, {1, 1, 0, 0}, {1, -1, 0, 1}};
        int light = m_6355_(partialTick);
        for (float[] c : corners) {
            Vector3f v = camera.m_253121_().transform(new Vector3f(c[0], c[1], 0)).mul(f_107663_).add(x, y, z);
            consumer.m_5483_(v.x(), v.y(), v.z()).m_7421_(c[2], c[3]).m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        }
    }
}
