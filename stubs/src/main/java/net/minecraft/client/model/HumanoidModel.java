// Stand-in for net.minecraft.client.model.HumanoidModel of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

/** Head, hat, body, arms and legs; walking swings arms and legs, the head follows the look. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_;
    /** leftArmPose */
    public ArmPose f_102815_ = ArmPose.EMPTY;
    /** rightArmPose */
    public ArmPose f_102816_ = ArmPose.EMPTY;

    public HumanoidModel(ModelPart root) { this(root, RenderType::m_110458_); }

    public HumanoidModel(ModelPart root, Function<ResourceLocation, RenderType> renderType) {
        super(renderType);
        this.f_102808_ = root.m_171324_("head");
        this.f_102809_ = root.m_171324_("hat");
        this.f_102810_ = root.m_171324_("body");
        this.f_102811_ = root.m_171324_("right_arm");
        this.f_102812_ = root.m_171324_("left_arm");
        this.f_102813_ = root.m_171324_("right_leg");
        this.f_102814_ = root.m_171324_("left_leg");
    }

    /** createMesh */
    public static MeshDefinition m_170681_(CubeDeformation grow, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4, -8, -4, 8, 8, 8, grow), PartPose.m_171419_(0, yOffset, 0));
        root.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-4, -8, -4, 8, 8, 8, grow.m_171469_(0.5F)), PartPose.m_171419_(0, yOffset, 0));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171488_(-4, 0, -2, 8, 12, 4, grow), PartPose.m_171419_(0, yOffset, 0));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(-3, -2, -2, 4, 12, 4, grow), PartPose.m_171419_(-5, 2 + yOffset, 0));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(-1, -2, -2, 4, 12, 4, grow), PartPose.m_171419_(5, 2 + yOffset, 0));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171488_(-2, 0, -2, 4, 12, 4, grow), PartPose.m_171419_(-1.9F, 12 + yOffset, 0));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171488_(-2, 0, -2, 4, 12, 4, grow), PartPose.m_171419_(1.9F, 12 + yOffset, 0));
        return mesh;
    }

    /** headParts */
    protected Iterable<ModelPart> m_5607_() { return List.of(f_102808_); }

    /** bodyParts */
    protected Iterable<ModelPart> m_5608_() { return List.of(f_102810_, f_102811_, f_102812_, f_102813_, f_102814_, f_102809_); }

    @Override public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float red, float green, float blue, float alpha) {
        for (ModelPart part : m_5607_()) part.m_104306_(pose, consumer, light, overlay, red, green, blue, alpha);
        for (ModelPart part : m_5608_()) part.m_104306_(pose, consumer, light, overlay, red, green, blue, alpha);
    }

    /**
     * The entity is ignored here, so none of the game's riding, crouching, swimming or fall-flying
     * poses and no idle arm bob from ageInTicks are applied; only walking swing, head look,
     * item-holding arms and the attack swing are.
     */
    @Override public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        float rad = (float) Math.PI / 180F;
        f_102808_.f_104204_ = netHeadYaw * rad;
        f_102808_.f_104203_ = headPitch * rad;
        f_102810_.f_104204_ = 0.0F;
        f_102811_.f_104203_ = (float) Math.cos(limbSwing * 0.6662F + Math.PI) * 2.0F * limbSwingAmount * 0.5F;
        f_102812_.f_104203_ = (float) Math.cos(limbSwing * 0.6662F) * 2.0F * limbSwingAmount * 0.5F;
        f_102811_.f_104204_ = f_102812_.f_104204_ = 0.0F;
        f_102811_.f_104205_ = f_102812_.f_104205_ = 0.0F;
        f_102813_.f_104203_ = (float) Math.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
        f_102814_.f_104203_ = (float) Math.cos(limbSwing * 0.6662F + Math.PI) * 1.4F * limbSwingAmount;
        f_102813_.f_104204_ = f_102814_.f_104204_ = 0.0F;
        f_102813_.f_104205_ = f_102814_.f_104205_ = 0.0F;
        if (f_102816_ == ArmPose.ITEM) f_102811_.f_104203_ = f_102811_.f_104203_ * 0.5F - (float) Math.PI / 10F;
        if (f_102815_ == ArmPose.ITEM) f_102812_.f_104203_ = f_102812_.f_104203_ * 0.5F - (float) Math.PI / 10F;
        // Body yaw was zeroed above, so the added term is zero: during an attack the body never
        // twists, whereas in the game the body turns and both arms follow it.
        if (f_102608_ > 0) {
            float swing = (float) Math.sin(Math.sqrt(f_102608_) * Math.PI);
            f_102811_.f_104203_ -= swing * 1.2F;
            f_102811_.f_104204_ += f_102810_.f_104204_ * 2.0F;
        }
        f_102809_.m_104315_(f_102808_);
    }

    /** translateToHand */
    public void m_6002_(HumanoidArm arm, PoseStack pose) { (arm == HumanoidArm.LEFT ? f_102812_ : f_102811_).m_104299_(pose); }

    /**
     * Only two poses exist here; the game's enum also has blocking, bow, crossbow, spear, spyglass
     * and other poses.
     */
    public enum ArmPose { EMPTY, ITEM }
}
