package dev.brilato.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.brilato.SnowGuard;
import dev.brilato.SnowQueen;
import dev.brilato.SnowRegistry;
import dev.brilato.SnowStatue;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The snow queen (hidden while she revives), her snow guards and her statue, turned in its 16 steps. */
@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SnowQueenRenderer extends HumanoidMobRenderer<SnowQueen, HumanoidModel<SnowQueen>> {
    private static final ResourceLocation SKIN = new ResourceLocation("brilato", "textures/entity/snow_queen.png");
    private static final ResourceLocation STATUE = new ResourceLocation("brilato", "textures/entity/snow_queen_statue.png");
    private static final ResourceLocation GUARD = new ResourceLocation("brilato", "textures/entity/snow_guard.png");
    private static final ModelLayerLocation GUARD_LAYER = new ModelLayerLocation(new ResourceLocation("brilato", "snow_guard"), "main");

    public SnowQueenRenderer(EntityRendererProvider.Context context) {super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171223_)), 0.5F);}

    @Override public ResourceLocation m_5478_(SnowQueen queen) {return SKIN;}
    @Override public void m_7392_(SnowQueen queen, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {if (!queen.revivalConcealed()) super.m_7392_(queen, yaw, partial, pose, buffers, light);}

    static final class Statue implements BlockEntityRenderer<SnowStatue.Sculpture> {
        private final ModelPart body;
        Statue(BlockEntityRendererProvider.Context context) {body = context.m_173582_(ModelLayers.f_171223_);}
        @Override public void m_6922_(SnowStatue.Sculpture statue, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
            pose.m_85836_(); pose.m_85837_(.5, 0, .5); pose.m_252781_(Axis.f_252436_.m_252977_(180 - statue.m_58900_().m_61143_(SnowStatue.ROTATION) * 22.5F));
            pose.m_85841_(-1, -1, 1); pose.m_85837_(0, -1.501, 0); body.m_104301_(pose, buffers.m_6299_(RenderType.m_110458_(STATUE)), light, overlay); pose.m_85849_();
        }
    }

    static final class Guard extends MobRenderer<SnowGuard, Guard.Model> {
        Guard(EntityRendererProvider.Context context) {super(context, new Model(context.m_174023_(GUARD_LAYER)), 0.5F);}
        @Override public ResourceLocation m_5478_(SnowGuard guard) {return GUARD;}

        static final class Model extends EntityModel<SnowGuard> {
            private final ModelPart root, head;
            Model(ModelPart root) {this.root = root; head = root.m_171324_("head");}
            static LayerDefinition layer() {MeshDefinition mesh = new MeshDefinition(); PartDefinition r = mesh.m_171576_(); CubeDeformation snow = new CubeDeformation(-.5F);
                r.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4, -8, -4, 8, 8, 8, snow), PartPose.m_171419_(0, 4, 0));
                r.m_171599_("upper_body", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171488_(-5, -10, -5, 10, 10, 10, snow), PartPose.m_171419_(0, 13, 0));
                r.m_171599_("lower_body", CubeListBuilder.m_171558_().m_171514_(0, 36).m_171488_(-6, -12, -6, 12, 12, 12, snow), PartPose.m_171419_(0, 24, 0));
                return LayerDefinition.m_171565_(mesh, 64, 64);}
            @Override public void m_6973_(SnowGuard guard, float limb, float swing, float age, float yaw, float pitch) {head.f_104204_ = (float)Math.toRadians(yaw); head.f_104203_ = (float)Math.toRadians(pitch);}
            @Override public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float red, float green, float blue, float alpha) {root.m_104306_(pose, consumer, light, overlay, red, green, blue, alpha);}
        }
    }

    @SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(SnowRegistry.QUEEN.get(), SnowQueenRenderer::new);
        event.registerEntityRenderer(SnowRegistry.GOLEM.get(), Guard::new);
        event.registerBlockEntityRenderer(SnowRegistry.SCULPTURE.get(), Statue::new);
    }
    @SubscribeEvent public static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {event.registerLayerDefinition(GUARD_LAYER, Guard.Model::layer);}
}
