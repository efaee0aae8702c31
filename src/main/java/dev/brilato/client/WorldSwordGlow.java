/*
 * Draws a pulsing translucent outline of a giant sword, in blade coordinates around
 * SwordPlain.centerX, during the after-particles stage in one specific dimension. It skips work
 * when the camera is more than 240 blocks away horizontally or when the SWORD_STEEL block is
 * missing at mid height. The outline is built in 2-block slices from the level's lower bound
 * upward, with the half-width and thickness of each slice chosen by its height fraction. face
 * turns each slice into tapered quads, and vertex rotates them by 45 degrees into world space.
 */
package dev.brilato.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.brilato.BrilaTo;
import dev.brilato.SwordPlain;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class WorldSwordGlow {

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null || level.m_46472_() != Level.f_46428_) {
            return;
        }
        Vec3 camera = event.getCamera().m_90583_();
        // Distance is measured from the column at (centerX, 0) on the horizontal plane.
        if (Math.hypot(camera.f_82479_ - SwordPlain.centerX(level), camera.f_82481_) > 240D) {
            return;
        }
        // only glow while the sword block is still present at mid height
        BlockPos probe = new BlockPos(SwordPlain.centerX(level),
                level.m_141937_() + level.m_141928_() / 2, 0);
        if (!level.m_8055_(probe).m_60713_(BrilaTo.SWORD_STEEL.get())) {
            return;
        }
        // Age combines the m_46467_ value with partial tick, so the pulse moves smoothly between
        // ticks.
        double age = level.m_46467_() + event.getPartialTick();
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        // The translation puts the origin at (centerX, 0, 0) relative to the camera, so vertices
        // use absolute y.
        pose.m_85837_(SwordPlain.centerX(level) - camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        try {
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            for (int y = level.m_141937_(); y < level.m_151558_(); y += 2) {
                // fraction runs from 0 at the bottom bound toward 1 at the top.
                double fraction = (double) (y - level.m_141937_()) / level.m_141928_();
                double half;
                double space;
                // Subtracting 10 / height moves the zone edge 10 blocks lower; with height 384 the
                // first edge becomes about 0.654.
                if (fraction < 0.68D - 10D / level.m_141928_()) {
                    // Half-width grows from 1.2 to its full 25.2 at fraction 0.145, then stays
                    // there.
                    half = 1.2D + 24D * Math.min(1D, fraction / 0.145D);
                    space = 9.2D;
                } else if (fraction < 0.76D - 10D / level.m_141928_()) {
                    half = 65D;
                    space = 11.6D;
                } else if (fraction < 0.95D) {
                    half = 10.2D;
                    space = 9.2D;
                } else {
                    half = 14D;
                    space = 11.2D;
                }
                // Alpha pulses between 0.12 and 0.28; the sine's constant-phase points rise by
                // about 0.82 blocks per tick, so bands drift upward.
                float alpha = (float) (0.12D + 0.16D * (0.5D + 0.5D * Math.sin(y * 0.055D - age * 0.045D)));
                for (int side = -1; side <= 1; side += 2) {
                    // Four quads per slice, one for each half on each side; the top is capped at
                    // the level's upper bound.
                    face(buffer, pose.m_85850_().m_252922_(), -half, 0D, y, Math.min(y + 2, level.m_151558_()), side, space, alpha);
                    face(buffer, pose.m_85850_().m_252922_(), 0D, half, y, Math.min(y + 2, level.m_151558_()), side, space, alpha);
                }
            }
            BufferUploader.m_231202_(buffer.m_231175_());
        } finally {
            // Runs even on failure, so the pose pushed above is popped and render state is
            // restored.
            pose.m_85849_();
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }
    }

    private static void face(BufferBuilder buffer, Matrix4f matrix,
            double start, double end, double minY, double maxY, int side, double space, float alpha) {
        // The edge at the blade centre uses the full thickness and the tip at ±half narrows to
        // 1.1, giving a tapered cross-section.
        double startSpace = start == 0D ? space : 1.1D;
        double endSpace = end == 0D ? space : 1.1D;
        vertex(buffer, matrix, start, side * startSpace, minY, alpha);
        vertex(buffer, matrix, end, side * endSpace, minY, alpha);
        vertex(buffer, matrix, end, side * endSpace, maxY, alpha);
        vertex(buffer, matrix, start, side * startSpace, maxY, alpha);
    }

    /** Emits a vertex in blade coordinates rotated 45 degrees around the vertical axis. */
    private static void vertex(BufferBuilder buffer, Matrix4f matrix, double along, double across,
            double y, float alpha) {
        // Dividing by sqrt(2) makes this a true rotation, so along and across keep their lengths.
        buffer.m_252986_(matrix, (float) ((along + across) / Math.sqrt(2D)), (float) y,
                (float) ((along - across) / Math.sqrt(2D)))
                .m_85950_(0.5F, 0.8F, 1F, alpha).m_5752_();
    }
}
