/*
 * Draws the snow queen with the vanilla humanoid model and a single fixed skin, and draws nothing
 * for her while revivalConcealed() is true. The Statue block-entity renderer draws a bare part
 * baked from the same model layer with the statue texture, turned by the block's rotation
 * property. The mod-bus handler registers the queen, the golem type with the game's snow golem
 * renderer, and the statue block entity.
 */
package dev.brilato.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.brilato.SnowQueen;
import dev.brilato.SnowRegistry;
import dev.brilato.SnowStatue;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.SnowGolemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The snow queen (hidden while she revives) and her statue, turned in its 16 steps; her snow guards are the game's snow golems. */
@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SnowQueenRenderer extends HumanoidMobRenderer<SnowQueen, HumanoidModel<SnowQueen>> {
    private static final ResourceLocation SKIN = new ResourceLocation("brilato", "textures/entity/snow_queen.png");
    private static final ResourceLocation STATUE = new ResourceLocation("brilato", "textures/entity/snow_queen_statue.png");

    public SnowQueenRenderer(EntityRendererProvider.Context context) {super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171223_)), 0.5F);}

    @Override public ResourceLocation m_5478_(SnowQueen queen) {return SKIN;}
    /**
     * Returning early skips the model and everything super draws, the name tag included.
     */
    @Override public void m_7392_(SnowQueen queen, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {if (!queen.revivalConcealed()) super.m_7392_(queen, yaw, partial, pose, buffers, light);}

    static final class Statue implements BlockEntityRenderer<SnowStatue.Sculpture> {
        private final ModelPart body;
        Statue(BlockEntityRendererProvider.Context context) {body = context.m_173582_(ModelLayers.f_171223_);}
        @Override public void m_6922_(SnowStatue.Sculpture statue, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
            // The pose is moved to the block's centre first so the statue turns about it. Each of
            // the 16 rotation steps is 22.5°, so rotation 4 gives 180 - 90 = 90°.
            pose.m_85836_(); pose.m_85837_(.5, 0, .5); pose.m_252781_(Axis.f_252436_.m_252977_(180 - statue.m_58900_().m_61143_(SnowStatue.ROTATION) * 22.5F));
            // This is the same flip and -1.501 shift the game's living-entity renderer uses, which
            // puts the model's feet on the block's floor. The pop undoes the push above, so later
            // block entities get an unchanged pose.
            pose.m_85841_(-1, -1, 1); pose.m_85837_(0, -1.501, 0); body.m_104301_(pose, buffers.m_6299_(RenderType.m_110458_(STATUE)), light, overlay); pose.m_85849_();
        }
    }

    @SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(SnowRegistry.QUEEN.get(), SnowQueenRenderer::new);
        event.registerEntityRenderer(SnowRegistry.GOLEM.get(), SnowGolemRenderer::new);
        event.registerBlockEntityRenderer(SnowRegistry.SCULPTURE.get(), Statue::new);
    }
}
