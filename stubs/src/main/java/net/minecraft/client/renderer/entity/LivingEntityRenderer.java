// Stand-in for net.minecraft.client.renderer.entity.LivingEntityRenderer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/** Draws the model with its texture's render type, turned to the body's yaw and tipped over when dying, then the layers. */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    /** model */
    protected M f_115290_;
    /** layers */
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    /** addLayer */
    public final boolean m_115326_(RenderLayer<T, M> layer) { return f_115291_.add(layer); }

    @Override public M m_7200_() { return f_115290_; }

    @Override public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        pose.m_85836_();
        f_115290_.f_102608_ = entity.f_20921_;
        float bodyRot = entity.f_20883_;
        float headRot = Mth.m_14189_(partialTick, entity.f_20886_, entity.m_6080_());
        float netHeadYaw = headRot - bodyRot;
        float headPitch = entity.m_146909_();
        float ageInTicks = entity.f_19797_ + partialTick;
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyRot));
        if (entity.f_20919_ > 0) {
            float fall = (float) Math.min(1.0D, Math.sqrt((entity.f_20919_ + partialTick - 1.0F) / 20.0F * 1.6F));
            pose.m_252781_(Axis.f_252403_.m_252977_(fall * m_6441_(entity)));
        }
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, pose, partialTick);
        pose.m_85837_(0.0D, -1.501D, 0.0D);
        // Limb swing and its amount are always zero here, so legs and arms never swing from
        // walking; the game takes both from the entity's walk animation.
        float limbSwing = 0.0F, limbSwingAmount = 0.0F;
        f_115290_.m_6839_(entity, limbSwing, limbSwingAmount, partialTick);
        f_115290_.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        boolean visible = !entity.m_20145_();
        // Translucent and glowing are always false here, so an invisible entity draws nothing; the
        // game draws it translucent when the local player may see it, and outlines glowing
        // entities.
        RenderType type = m_7225_(entity, visible, false, false);
        if (type != null) {
            VertexConsumer consumer = buffers.m_6299_(type);
            f_115290_.m_7695_(pose, consumer, packedLight, m_115338_(entity, 0.0F), 1.0F, 1.0F, 1.0F, 1.0F);
        }
        if (!entity.m_5833_())
            for (RenderLayer<T, M> layer : f_115291_)
                layer.m_6494_(pose, buffers, packedLight, entity, limbSwing, limbSwingAmount, partialTick, ageInTicks, netHeadYaw, headPitch);
        pose.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, pose, buffers, packedLight);
    }

    /** getRenderType */
    protected RenderType m_7225_(T entity, boolean visible, boolean translucent, boolean glowing) {
        ResourceLocation texture = m_5478_(entity);
        if (translucent) return RenderType.m_110473_(texture);
        return visible ? f_115290_.m_103119_(texture) : null;
    }

    /** getOverlayCoords: red while dying */
    public static int m_115338_(LivingEntity entity, float whiteOverlayProgress) {
        return OverlayTexture.m_118093_(OverlayTexture.m_118088_(whiteOverlayProgress), OverlayTexture.m_118096_(entity.f_20919_ > 0));
    }

    /** getFlipDegrees */
    protected float m_6441_(T entity) { return 90.0F; }

    /** scale */
    protected void m_7546_(T entity, PoseStack pose, float partialTick) { }
}
