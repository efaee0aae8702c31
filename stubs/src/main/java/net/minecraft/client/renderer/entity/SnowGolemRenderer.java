// Stand-in for net.minecraft.client.renderer.entity.SnowGolemRenderer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.SnowGolem;

/** A snow golem (and any kind of it): its head and two snowballs of body as plain cubes, with the vanilla golem's texture. */
public class SnowGolemRenderer extends MobRenderer<SnowGolem, EntityModel<SnowGolem>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/snow_golem.png");

    public SnowGolemRenderer(EntityRendererProvider.Context context) { super(context, new Cubes(), 0.5F); }

    @Override public ResourceLocation m_5478_(SnowGolem golem) { return TEXTURE; }

    private static final class Cubes extends EntityModel<SnowGolem> {
        private final ModelPart root;

        Cubes() {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.m_171576_();
            CubeDeformation snow = new CubeDeformation(-0.5F);
            root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4, -8, -4, 8, 8, 8, snow), PartPose.m_171419_(0, 4, 0));
            root.m_171599_("upper_body", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171488_(-5, -10, -5, 10, 10, 10, snow), PartPose.m_171419_(0, 13, 0));
            root.m_171599_("lower_body", CubeListBuilder.m_171558_().m_171514_(0, 36).m_171488_(-6, -12, -6, 12, 12, 12, snow), PartPose.m_171419_(0, 24, 0));
            this.root = LayerDefinition.m_171565_(mesh, 64, 64).m_171564_();
        }

        /**
         * Nothing turns here; the game's snow golem model turns the head by netHeadYaw and
         * headPitch and has two stick arms, which this model lacks, as this renderer lacks the
         * pumpkin layer.
         */
        @Override public void m_6973_(SnowGolem golem, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) { }

        @Override public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float red, float green, float blue, float alpha) {
            root.m_104306_(pose, consumer, light, overlay, red, green, blue, alpha);
        }
    }
}
