/*
 * Draws the guardian with a humanoid model whose walk is damped and whose idle pose sways, plus an
 * armour layer, and registers this renderer and the void arrow renderer on the mod bus. Rendering
 * wraps the buffer source so each colour call's alpha is scaled by the guardian's wave fade, and
 * passes a fixed light value in place of the world light.
 */
package dev.brilato.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.brilato.VoidArts;
import dev.brilato.VoidCombatMath;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Renders the void guardian full-bright on a zombie model, fading with its wave. */
@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class VoidGuardianRenderer extends HumanoidMobRenderer<VoidArts.Guardian, HumanoidModel<VoidArts.Guardian>> {
    public VoidGuardianRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171223_)) {
            @Override public void m_6973_(VoidArts.Guardian guardian, float limb, float speed, float age, float yaw, float pitch) {
                // Limb swing speed is cut to 45% before the base pose is applied.
                super.m_6973_(guardian, limb, speed * 0.45F, age, yaw, pitch);
                // While not swinging, the two parts sway in opposite phase around 0.08 rad by up
                // to 0.10 rad.
                if (!guardian.f_20911_) {
                    this.f_102811_.f_104203_ = 0.08F + (float)Math.sin(age * 0.06D) * 0.10F;
                    this.f_102812_.f_104203_ = 0.08F - (float)Math.sin(age * 0.06D) * 0.10F;
                }
            }
        }, 0.30F);
        m_115326_(new HumanoidArmorLayer<>(this, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171226_)),
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171227_)), context.m_266367_()));
    }

    @Override public ResourceLocation m_5478_(VoidArts.Guardian guardian) {
        return new ResourceLocation("brilato", "textures/entity/ancient_zombie.png");
    }

    @Override protected RenderType m_7225_(VoidArts.Guardian guardian, boolean visible, boolean translucent, boolean glowing) {
        // Ignores the visibility flags and always uses the same render type for the guardian
        // texture.
        return RenderType.m_110473_(m_5478_(guardian));
    }

    @Override
    public void m_7392_(VoidArts.Guardian guardian, float yaw, float partial, PoseStack pose, MultiBufferSource source, int light) {
        super.m_7392_(guardian, yaw, partial, pose, type -> {
            String text = type.toString();
            // The requested type is matched by its string form: the iron armour layers and the
            // guardian texture are redirected to render types of the same kind built from those
            // textures, and anything else falls back to the sheet type from Sheets.
            VertexConsumer parent = source.m_6299_(text.contains("iron_layer_1")
                    ? RenderType.m_110473_(new ResourceLocation("minecraft", "textures/models/armor/iron_layer_1.png"))
                    : text.contains("iron_layer_2")
                    ? RenderType.m_110473_(new ResourceLocation("minecraft", "textures/models/armor/iron_layer_2.png"))
                    : text.contains("ancient_zombie") ? RenderType.m_110473_(m_5478_(guardian))
                    : Sheets.m_110791_());
            // Each call is forwarded to parent; chained calls return the wrapper, so a later
            // colour call in the same chain still gets the fade.
            return new VertexConsumer() {
                @Override public VertexConsumer m_5483_(double x, double y, double z) { parent.m_5483_(x, y, z); return this; }
                // Alpha is multiplied by the wave fade and truncated; e.g. 255 at a fade of 0.5
                // becomes 127.
                @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { parent.m_6122_(r, g, b, (int)(a * VoidCombatMath.alpha(guardian.wave()))); return this; }
                @Override public VertexConsumer m_7421_(float u, float v) { parent.m_7421_(u, v); return this; }
                @Override public VertexConsumer m_7122_(int u, int v) { parent.m_7122_(u, v); return this; }
                @Override public VertexConsumer m_7120_(int u, int v) { parent.m_7120_(u, v); return this; }
                @Override public VertexConsumer m_5601_(float x, float y, float z) { parent.m_5601_(x, y, z); return this; }
                @Override public void m_5752_() { parent.m_5752_(); }
                @Override public void m_7404_(int r, int g, int b, int a) { parent.m_7404_(r, g, b, a); }
                @Override public void m_141991_() { parent.m_141991_(); }
            };
        }, 0xF000F0);
    }

    /**
     * Binds both entity types to their renderers when the renderer registration event fires.
     */
    @SubscribeEvent public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(VoidArts.GUARDIAN.get(), VoidGuardianRenderer::new);
        event.registerEntityRenderer(VoidArts.ARROW.get(), VoidArrowRenderer::new);
    }
}
