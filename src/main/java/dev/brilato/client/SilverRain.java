/*
 * Runs a client-side rain effect for a set number of ticks. begin swaps the vanilla rain texture
 * for a recoloured copy, a client tick handler counts down and spawns falling particles around the
 * player, and a level render handler draws faint silver streak quads after the weather stage. All
 * state is static and tied to the level that was current at begin. A level change, the countdown
 * reaching zero, or rain fading once age has passed 100 calls reset, which restores the vanilla
 * texture. The texture swap is guarded by tinted, so repeated begin calls only restart the
 * counters.
 */
package dev.brilato.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.slf4j.LoggerFactory;

/** Client-only silver-tinted rain that lasts for a limited number of ticks. */
@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class SilverRain {
    /**
     * Same location the vanilla rain texture is loaded from, so registering a texture here
     * replaces what the texture manager serves for it until reset.
     */
    private static final ResourceLocation RAIN = new ResourceLocation("minecraft", "textures/environment/rain.png");

    /**
     * Level captured at begin; the tick handler ends the effect as soon as the client's level
     * differs from it.
     */
    private static ClientLevel level;
    /**
     * Ticks left, decremented only on ticks that pass the pause check and TimeClient.step().
     */
    private static int remaining;
    /**
     * Ticks elapsed since begin; drives particle spacing, streak motion and the fade-out check.
     */
    private static int age;
    private static boolean tinted;

    /**
     * Calling again while active restarts both counters and rebinds to the current level; the
     * texture is not reprocessed once tinted is set.
     */
    public static void begin(int duration) {
        level = Minecraft.m_91087_().f_91073_;
        remaining = duration;
        age = 0;
        tint();
    }

    private static void tint() {
        if (tinted) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        try (InputStream stream = minecraft.m_91098_().m_215593_(RAIN).m_215507_()) {
            NativeImage image = NativeImage.m_85058_(stream);
            for (int y = 0; y < image.m_85084_(); y++) {
                for (int x = 0; x < image.m_84982_(); x++) {
                    // Alpha is the top byte; only columns where x % 12 == 1 (1, 13, 25 and so on)
                    // keep 48% of it, and every other pixel becomes fully transparent.
                    int alpha = image.m_84985_(x, y) >>> 24;
                    // Keep only thin streaks of the original alpha and recolour them silver-white.
                    int streakAlpha = x / 4 % 3 == 0 && x % 4 == 1 ? (int) (alpha * 0.48) : 0;
                    // Vertical banding: the base is 175 + (y * 13 % 65), within 175..239; for y =
                    // 7 it is 175 + 26 = 201. The byte at shift 16 gets base + 20 capped at 255,
                    // the byte at shift 8 gets base + 7, and the low byte gets the base.
                    int blueWhite = 175 + y * 13 % 65;
                    image.m_84988_(x, y, streakAlpha << 24 | Math.min(255, blueWhite + 20) << 16
                            | (blueWhite + 7) << 8 | blueWhite);
                }
            }
            // tinted is set only after the new texture is registered, so a failed read leaves the
            // swap to be retried on the next begin.
            minecraft.m_91097_().m_118495_(RAIN, new DynamicTexture(image));
            tinted = true;
        } catch (IOException exception) {
            LoggerFactory.getLogger("Super-Tier Magic")
                    .debug("Silver rain uses its light overlay because the rain texture was unavailable", exception);
        }
    }

    /**
     * Registering a fresh SimpleTexture under RAIN puts the vanilla image back, skipped if no swap
     * happened. Clearing remaining and level makes both handlers return early until the next
     * begin.
     */
    private static void reset() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (tinted) {
            minecraft.m_91097_().m_118495_(RAIN, new SimpleTexture(RAIN));
        }
        tinted = false;
        remaining = 0;
        age = 0;
        level = null;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Runs once per client tick (end phase only) and only while the countdown is active.
        if (event.phase != TickEvent.Phase.END || remaining <= 0) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // A different or null client level ends the effect and restores the texture.
        if (minecraft.f_91073_ != level) {
            reset();
            return;
        }
        // Neither counter moves on ticks skipped by this check or when TimeClient.step() is false,
        // so the duration is measured in stepped ticks.
        if (minecraft.m_91104_()) {
            return;
        }
        if (!TimeClient.step()) {
            return;
        }
        // Ends when the countdown hits zero, or once age has passed 100 and rain strength is below
        // 0.01. Short-circuiting means age++ runs only while the countdown is still positive, so
        // age advances once per stepped tick.
        if (--remaining <= 0 || age++ > 100 && level.m_46722_(1.0F) < 0.01) {
            reset();
            return;
        }
        // Particles spawn only every third tick and only while rain strength is above 0.15.
        if (minecraft.f_91074_ == null || age % 3 != 0 || level.m_46722_(1.0F) <= 0.15) {
            return;
        }
        // Random point within 9 blocks of the player on each horizontal axis.
        double x = minecraft.f_91074_.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 18.0;
        double z = minecraft.f_91074_.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * 18.0;
        BlockPos position = BlockPos.m_274561_(x, minecraft.f_91074_.m_20186_() + 2.0, z);
        // Skips positions that are not loaded or cannot see the sky, and positions that fail the
        // same two biome checks the render pass applies.
        if (!level.m_46805_(position) || !level.m_45527_(position)
                || !level.m_204166_(position).m_203334_().m_264473_()
                || level.m_204166_(position).m_203334_().m_198904_(position)) {
            return;
        }
        // Spawned 1 to 4 blocks above the player's position with a slight downward velocity.
        level.m_7106_(ParticleTypes.f_123810_, x, minecraft.f_91074_.m_20186_() + 1.0 + level.f_46441_.m_188500_() * 3.0,
                z, 0.0D, -0.018D, 0.0D);
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Draws only at the after-weather stage and only while the effect is active.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER || remaining <= 0 || level == null) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || level != minecraft.f_91073_) {
            return;
        }
        float rain = level.m_46722_(event.getPartialTick());
        if (rain < 0.01) {
            return;
        }
        Vec3 camera = event.getCamera().m_90583_();
        // Streak motion uses the same stepped age plus TimeClient's partial tick, so streaks stop
        // moving whenever the tick counter stops.
        double time = age + TimeClient.partial(event.getPartialTick());
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        // Depth writes are off so overlapping translucent streaks do not hide each other, and
        // culling is off so quads show from both sides; the finally block restores both even if
        // drawing throws.
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        Matrix4f pose = event.getPoseStack().m_85850_().m_252922_();
        try {
            // Forty fixed streak slots. x and z are pseudo-random offsets within 18 blocks of the
            // camera position snapped to a 4-block grid, so streaks hold still while the camera
            // moves inside one cell; for i = 1, 73 / 256 - 0.5 is about -0.215, times 36 gives
            // about -7.7 blocks.
            for (int i = 0; i < 40; i++) {
                double x = Math.floor(camera.f_82479_ / 4.0) * 4.0 + ((i * 73 % 257) / 256.0 - 0.5) * 36.0;
                double z = Math.floor(camera.f_82481_ / 4.0) * 4.0 + ((i * 131 % 263) / 262.0 - 0.5) * 36.0;
                // y falls from 10 blocks above the camera through a 20-block span at 0.85 blocks
                // per tick, then wraps, and each slot is phase-shifted by 1.731.
                double y = camera.f_82480_ + 10.0 - (time * 0.85 + i * 1.731) % 20.0;
                BlockPos position = BlockPos.m_274561_(x, y, z);
                // Skips streaks in unloaded areas, below the motion-blocking surface plus 0.1, or
                // where either biome check fails.
                if (!level.m_46805_(position) || y < level.m_6924_(Heightmap.Types.MOTION_BLOCKING,
                        position.m_123341_(), position.m_123343_()) + 0.1
                        || !level.m_204166_(position).m_203334_().m_264473_()
                        || level.m_204166_(position).m_203334_().m_198904_(position)) {
                    continue;
                }
                // Vertices are given relative to the camera position.
                Vec3 top = new Vec3(x, y, z).m_82546_(camera);
                // side is horizontal, perpendicular to the camera-to-streak direction and 0.005
                // long, making each quad a 0.01-wide ribbon facing the camera.
                Vec3 side = new Vec3(camera.f_82481_ - z, 0.0D, x - camera.f_82479_).m_82541_().m_82490_(0.005D);
                double alpha = rain * 0.65;
                vertex(buffer, pose, top.m_82549_(side), alpha);
                // The bottom edge is 1.15 lower at 35% of the top alpha, so each streak fades
                // toward its lower end.
                vertex(buffer, pose, top.m_82549_(side).m_82520_(0.0D, -1.15D, 0.0D), alpha * 0.35D);
                vertex(buffer, pose, top.m_82546_(side).m_82520_(0.0D, -1.15D, 0.0D), alpha * 0.35D);
                vertex(buffer, pose, top.m_82546_(side), alpha);
            }
            BufferUploader.m_231202_(buffer.m_231175_());
        } finally {
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
        }
    }

    /**
     * Uses one fixed blue-white colour; only alpha varies per vertex.
     */
    private static void vertex(BufferBuilder buffer, Matrix4f pose, Vec3 point, double alpha) {
        buffer.m_252986_(pose, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_85950_(0.72F, 0.81F, 0.94F, (float) alpha).m_5752_();
    }

    private SilverRain() {
    }
}
