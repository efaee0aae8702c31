/*
 * Draws hierophant mages with two player-style models, a female one and a male one baked from
 * separate layer definitions. Before each render the renderer puts one of them in place according
 * to the mage's female flag. The texture path is built from element, sex and hair, then passed
 * through NpcFaces.select with the mage's UUID. Each Model keeps the limb, swing and age it
 * receives in m_6973_ so that its later m_7695_ can animate the stoles. After the vanilla pose,
 * m_6973_ rewrites part offsets and scales, the robe or mantle swing and a casting pose, then
 * copies the limbs onto their outer parts.
 */
package dev.brilato.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.brilato.Hierophant;
import dev.brilato.HierophantRegistry;
import dev.brilato.SwordLordFemaleGeometry;

import java.util.List;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The hierophants on the shared body of the lords of swords: vestments, stoles and a magister's face. */
@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class HierophantRenderer extends HumanoidMobRenderer<Hierophant, HierophantRenderer.Model> {
    /**
     * Index 0 is the female layer and index 1 the male. The constructor, variants and layers() all
     * rely on this order.
     */
    private static final ModelLayerLocation[] LAYERS = {
        new ModelLayerLocation(new ResourceLocation("brilato", "hierophant"), "main"),
        new ModelLayerLocation(new ResourceLocation("brilato", "hierophant_male"), "main")
    };
    /**
     * Indexed by element(). A value outside 0 to 2 throws ArrayIndexOutOfBoundsException when the
     * texture is chosen. For example, element 1 on a female mage gives "hierophant_wind_female_"
     * followed by the hair value.
     */
    private static final String[] ELEMENTS = {"fire", "wind", "thunder"};
    /**
     * Holds the female model at index 0 and the male at index 1, in the same order as LAYERS.
     */
    private final Model[] variants;

    public HierophantRenderer(EntityRendererProvider.Context context) {
        super(context, new Model(context.m_174023_(LAYERS[0]), true), 0.45f);
        // Index 0 reuses the female model just handed to super and stored in f_115290_, so that
        // layer is baked only once.
        variants = new Model[]{f_115290_, new Model(context.m_174023_(LAYERS[1]), false)};
    }

    // The last character of the body's path is the hair colour NpcFaces matches the face part to
    @Override public ResourceLocation m_5478_(Hierophant mage) {return NpcFaces.select(new ResourceLocation("brilato", "textures/entity/hierophant_" + ELEMENTS[mage.element()] + (mage.female() ? "_female_" : "_male_") + mage.hair() + ".png"), mage.m_20148_(), mage.female());}
    /**
     * One renderer instance serves every mage of a type, so the model must be swapped on each
     * call, before super reads f_115290_.
     */
    @Override public void m_7392_(Hierophant mage, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {f_115290_ = variants[mage.female() ? 0 : 1]; super.m_7392_(mage, yaw, partial, pose, buffers, light);}
    /**
     * Female mages are drawn 4 % taller and 2 % wider and deeper.
     */
    @Override protected void m_7546_(Hierophant mage, PoseStack pose, float partial) {if (mage.female()) pose.m_85841_(1.02f, 1.04f, 1.02f);}

    public static final class Model extends PlayerModel<Hierophant> {
        /**
         * m_7695_ is not given limb, swing or age, so they are cached here by m_6973_. m_6973_
         * must therefore run first for the same mage, or the stoles would swing with the previous
         * mage's values.
         */
        private final boolean female; private float limb, swing, age;
        private final SwordLordFemaleMesh torso, rightArm, leftArm, rightLeg, leftLeg;

        Model(ModelPart root, boolean female) {
            super(root, female); this.female = female;
            torso = new SwordLordFemaleMesh(female ? SwordLordFemaleGeometry.TORSO : SwordLordFemaleGeometry.MALE_TORSO,16,16,16,32,8,4);
            rightArm = new SwordLordFemaleMesh(female ? SwordLordFemaleGeometry.ARM : SwordLordFemaleGeometry.MALE_ARM,40,16,40,32,female ? 3 : 4,4);
            leftArm = new SwordLordFemaleMesh(female ? SwordLordFemaleGeometry.ARM : SwordLordFemaleGeometry.MALE_ARM,32,48,48,48,female ? 3 : 4,4);
            rightLeg = new SwordLordFemaleMesh(female ? SwordLordFemaleGeometry.LEG : SwordLordFemaleGeometry.MALE_LEG,0,16,0,32,4,4);
            leftLeg = new SwordLordFemaleMesh(female ? SwordLordFemaleGeometry.LEG : SwordLordFemaleGeometry.MALE_LEG,16,48,0,48,4,4);
        }
        @Override public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float red, float green, float blue, float alpha) {
            // The vanilla parts draw first. Each extra mesh is then drawn with the pair of parts
            // it follows, and the stoles come last.
            super.m_7695_(pose, consumer, light, overlay, red, green, blue, alpha);
            torso.render(f_102810_, f_103378_, pose, consumer, light, overlay, red, green, blue, alpha);
            rightArm.render(f_102811_, f_103375_, pose, consumer, light, overlay, red, green, blue, alpha, female ? 0 : -1);
            leftArm.render(f_102812_, f_103374_, pose, consumer, light, overlay, red, green, blue, alpha, female ? 0 : 1);
            rightLeg.render(f_102813_, f_103377_, pose, consumer, light, overlay, red, green, blue, alpha);
            leftLeg.render(f_102814_, f_103376_, pose, consumer, light, overlay, red, green, blue, alpha);
            HierophantStoles.render(f_102810_, female, limb, swing, age, pose, consumer, light, overlay, red, green, blue, alpha);
        }
        @Override public void m_6973_(Hierophant mage, float limb, float swing, float age, float yaw, float pitch) {
            this.limb = limb; this.swing = swing; this.age = age; super.m_6973_(mage, limb, swing, age, yaw, pitch);
            // f_102808_ and f_102809_ always get the same offset and the same value in all three
            // scale fields, 0.82 for female and 0.86 for male, so the two stay lined up.
            f_102808_.f_104201_ = f_102809_.f_104201_ = female ? -.22f : 0; f_102808_.f_233555_=f_102808_.f_233554_=f_102808_.f_233553_=female?.82f:.86f; f_102809_.f_233555_=f_102809_.f_233554_=f_102809_.f_233553_=female?.82f:.86f;
            // The left side mirrors the right. For a female mage f_102811_ sits at -4.85 and
            // f_102812_ at 4.85.
            f_102811_.f_104200_ = female ? -4.85f : -5.35f; f_102812_.f_104200_ = -f_102811_.f_104200_; f_102813_.f_104200_ = female ? -2 : -1.7f; f_102814_.f_104200_ = -f_102813_.f_104200_;
            // Each robe branch swings with the same 0.6662 frequency that vanilla HumanoidModel
            // uses for the legs, and branch 1 is half a cycle out of phase. The swing is capped at
            // 0.48, so swing 0.5 gives an amplitude of min(0.48, 0.275) = 0.275. The front and
            // back panels lean ∓0.1 and the side panels tilt outward by 0.11. Every robe child
            // named here must exist in the female layer.
            if (female) for (int branch=0; branch<2; branch++) {float side=branch==0?-1:1, sway=(float)Math.sin(limb*.6662+branch*Math.PI)*Math.min(.48f,swing*.55f); for (String layer:new String[]{"front","back","side"}) {ModelPart robe=f_102810_.m_171324_("robe_"+branch+"_"+layer); robe.f_104203_=sway+(layer.equals("front")?-.1f:layer.equals("back")?.1f:0)+(float)Math.sin(age*.065+branch)*.025f; robe.f_104205_=-side*(layer.equals("side")?.11f:.07f);}}
            else {ModelPart mantle = f_102810_.m_171324_("mantle"); mantle.f_233554_ = 1.9090909f; mantle.f_104203_ = .08f + (float)Math.sin(age * .07) * .025f + Math.min(.35f, swing * .3f);}
            // This runs after the vanilla pose, so while a mage casts or winds up it replaces the
            // arm swing with both arms raised high. The arms bob by ±0.08 and spread ±0.25 to the
            // sides.
            if (mage.casting() || mage.windup() > 0) {f_102811_.f_104203_ = f_102812_.f_104203_ = -2.4f + (float)Math.sin(age * .3) * .08f; f_102811_.f_104205_ = .25f; f_102812_.f_104205_ = -.25f;}
            // Runs last so the outer parts pick up the offsets and casting pose set above.
            f_103375_.m_104315_(f_102811_); f_103374_.m_104315_(f_102812_); f_103376_.m_104315_(f_102814_); f_103377_.m_104315_(f_102813_);
        }
    }

    /**
     * All four entity types share this renderer; their element and sex come from each entity.
     */
    @SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers event) {for (var type : List.of(HierophantRegistry.MAGE, HierophantRegistry.FIRE, HierophantRegistry.WIND, HierophantRegistry.THUNDER)) event.registerEntityRenderer(type.get(), HierophantRenderer::new);}
    /**
     * layer(true) goes to LAYERS[0], matching the female model built first in the constructor.
     */
    @SubscribeEvent public static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {event.registerLayerDefinition(LAYERS[0], () -> HierophantVestments.layer(true)); event.registerLayerDefinition(LAYERS[1], () -> HierophantVestments.layer(false));}
}
