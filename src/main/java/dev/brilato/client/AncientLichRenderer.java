/*
 * Draws the lich with a humanoid model that uses the translucent skin type whenever it is visible,
 * plus a glowing eyes layer. While the lich's avatar is active, it also draws a second copy of the
 * model, scaled to AVATAR_SCALE, behind the lich. That copy holds a separately built axe, fades in
 * and out with the avatar's age, and swings in three strikes. Culling is widened so the apparition
 * still draws when the lich's own box is off screen. Registration happens on the mod event bus.
 */
package dev.brilato.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.brilato.AncientLich;
import dev.brilato.AncientZombieRegistry;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Humanoid renderer for the ancient lich with glowing eyes; while its avatar is active a giant
 * translucent apparition wielding an axe is drawn behind it.
 */
@Mod.EventBusSubscriber(modid = "brilato", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class AncientLichRenderer extends HumanoidMobRenderer<AncientLich, HumanoidModel<AncientLich>> {
    private static final ResourceLocation SKIN = new ResourceLocation("brilato", "textures/entity/ancient_lich.png");
    private static final ResourceLocation EYES = new ResourceLocation("brilato", "textures/entity/ancient_lich_eyes.png");
    private static final ResourceLocation AXE_TEXTURE = new ResourceLocation("brilato", "textures/entity/lich_apparition_axe.png");
    /**
     * A separate model instance, so the poses set for the apparition never touch the model that
     * draws the lich itself.
     */
    private final HumanoidModel<AncientLich> apparition;
    private final ModelPart axe;

    public AncientLichRenderer(EntityRendererProvider.Context context) {
        super(context, createModel(), 0.46F);
        this.m_115326_(new EyesLayer<>(this) {
            @Override
            public RenderType m_5708_() {
                return RenderType.m_110488_(EYES);
            }
        });
        this.apparition = createModel();
        MeshDefinition mesh = new MeshDefinition();
        // The axe has a 21-unit handle running along -z, with three head pieces stacked near its
        // far end.
        mesh.m_171576_().m_171599_("axe",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-0.65F, -0.65F, -17.0F, 1.3F, 1.3F, 21.0F)
                .m_171514_(0, 24).m_171481_(-1.6F, -2.0F, -17.0F, 3.2F, 4.0F, 3.0F)
                .m_171514_(0, 34).m_171481_(-1.1F, -6.0F, -18.5F, 2.2F, 7.0F, 5.0F)
                .m_171514_(0, 48).m_171481_(-0.72F, -8.0F, -17.5F, 1.44F, 2.0F, 6.5F),
            PartPose.f_171404_);
        this.axe = LayerDefinition.m_171565_(mesh, 64, 64).m_171564_().m_171324_("axe");
    }

    /**
     * Replaces the default left arm and left leg with parts textured from their own regions at
     * (32, 48) and (16, 48) of a 64 by 64 skin.
     */
    private static HumanoidModel<AncientLich> createModel() {
        MeshDefinition mesh = HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0F);
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(32, 48).m_171481_(-1F, -2F, -2F, 4F, 12F, 4F), PartPose.m_171419_(5F, 2F, 0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(16, 48).m_171481_(-2F, 0F, -2F, 4F, 12F, 4F), PartPose.m_171419_(1.9F, 12F, 0F));
        return new HumanoidModel<>(LayerDefinition.m_171565_(mesh, 64, 64).m_171564_());
    }

    @Override
    public ResourceLocation m_5478_(AncientLich lich) {
        return SKIN;
    }

    @Override
    protected RenderType m_7225_(AncientLich lich, boolean visible, boolean translucent, boolean glowing) {
        // A visible lich is always drawn with the translucent skin type.
        return visible
            ? RenderType.m_110473_(SKIN)
            : super.m_7225_(lich, false, translucent, glowing);
    }

    @Override
    public boolean m_5523_(AncientLich lich, Frustum frustum, double x, double y, double z) {
        // The lich also renders when its avatar is active, it is within 195 blocks (38025 is 195
        // squared), and its box grown by 85 blocks is in view.
        return super.m_5523_(lich, frustum, x, y, z)
            || (lich.avatarActive()
                && lich.m_20275_(x, y, z) < 38025.0D
                && frustum.m_113029_(lich.m_20191_().m_82400_(85.0D)));
    }

    /** Draws the giant apparition behind the lich while its avatar is active, swinging in three strikes. */
    @Override
    public void m_7392_(AncientLich lich, float yaw, float partialTicks, PoseStack stack, MultiBufferSource buffer, int light) {
        super.m_7392_(lich, yaw, partialTicks, stack, buffer, light);
        if (!lich.avatarActive()) return;

        float age = lich.avatarAge() + partialTicks;
        // fade rises from 0 to 1 over the first 25 ticks and falls to 0 over the last 18 ticks
        // before age 220. Example: at age 10, alpha is 0.37 × 0.4 = 0.148. After age 220 the clamp
        // holds alpha at 0.
        float fade = Math.min(age / 25F, (220F - age) / 18F);
        float alpha = 0.37F * Math.max(0F, Math.min(1F, fade));
        float bodyYaw = Mth.m_14189_(partialTicks, lich.f_20886_, lich.m_6080_());
        Vec3 facing = Vec3.m_82498_(0F, bodyYaw);
        stack.m_85836_();
        Vec3 behind = facing.m_82490_(-10.0D);
        // Places the apparition 10 blocks behind the direction the body faces and 9 blocks lower.
        stack.m_85837_(behind.f_82479_, -9.0D, behind.f_82481_);
        stack.m_252781_(Axis.f_252436_.m_252977_(180F - bodyYaw));
        float scale = AncientLich.AVATAR_SCALE;
        // Negating x and y gives the same flip that living-entity rendering applies before it
        // draws a model.
        stack.m_85841_(-scale, -scale, scale);
        // Usual model offset so the apparition's feet sit at the origin.
        stack.m_85837_(0D, -1.501D, 0D);
        this.apparition.f_102610_ = false;
        // Uses the apparition's age as the animation time, with no limb swing.
        this.apparition.m_6973_(lich, 0F, 0F, age, 0F, 0F);
        // Gives a pulse 27 ticks wide on each side, peaking at ages 45, 110 and 175. Example: at
        // age 60 the first target, 54, applies, so strike = 1 − 15/27 ≈ 0.44.
        float strike = Math.max(0F, 1F - Math.abs(age - (age < 65F ? 54F : age < 130F ? 119F : 184F) + 9F) / 27F);
        // At a peak, one arm part rises to −2.85 and the other to −0.95. Both return to their rest
        // angles between strikes.
        this.apparition.f_102811_.f_104203_ = -0.35F - 2.5F * strike;
        this.apparition.f_102812_.f_104203_ = -0.2F - 0.75F * strike;
        VertexConsumer apparitionSkin = buffer.m_6299_(RenderType.m_110473_(SKIN));
        this.apparition.m_7695_(stack, apparitionSkin, 0xF000D0, OverlayTexture.f_118083_, 0.64F, 0.61F, 0.72F, alpha);
        // A nested push keeps the hand and axe transforms away from the body transform.
        stack.m_85836_();
        this.apparition.m_6002_(HumanoidArm.RIGHT, stack);
        // Move from the shoulder pivot down to the hand holding the axe.
        stack.m_85837_(0D, 8.6D / 16.0D, 0D);
        // Tilts the axe 14 degrees within the hand.
        stack.m_252781_(Axis.f_252529_.m_252977_(-14F));
        // The axe has its own texture but shares the body's alpha, so both fade together.
        this.axe.m_104306_(stack, buffer.m_6299_(RenderType.m_110473_(AXE_TEXTURE)),
            0xF000D0, OverlayTexture.f_118083_, 0.8F, 0.73F, 0.93F, alpha);
        // Both pops match the two pushes. A missing pop would leave later rendering transformed.
        stack.m_85849_();
        stack.m_85849_();
    }

    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(AncientZombieRegistry.LICH.get(), AncientLichRenderer::new);
    }
}
