/*
 * Draws the sword lord entity on the client as a player-shaped model in one of two body styles,
 * chosen per lord by appearance(), plus two extra render layers: a belt mesh tinted by clothing
 * tier, and a ring of orbiting swords while flying. Before each draw the renderer swaps in the
 * model variant for that lord. Model.m_6973_ sets deathProgress and deathAlpha, which m_7695_ and
 * the belt layer read later, so posing must run before drawing. Skins come from OUTFITS or BLACK,
 * indexed by appearance and clothingTier. Registration supplies both layer meshes, the renderer
 * factory and the egg tint on the mod bus.
 */
package dev.brilato.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.brilato.BrilaTo;
import dev.brilato.SkyEnvelope;
import dev.brilato.SwordLord;
import dev.brilato.SwordLordConfig;
import dev.brilato.SwordLordFemaleGeometry;
import dev.brilato.SwordLordRegistry;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public final class SwordLordRenderer extends HumanoidMobRenderer<SwordLord, SwordLordRenderer.Model> {
    /**
     * Index 0 is the style-0 layer and index 1 the style-1 layer. The same index serves as
     * appearance(), as Model.style and as the variants slot, and Registration registers one mesh
     * per entry.
     */
    private static final ModelLayerLocation[] LAYERS = {
        new ModelLayerLocation(new ResourceLocation("brilato", "lord_of_swords"), "main"),
        new ModelLayerLocation(new ResourceLocation("brilato", "lord_of_swords_male"), "main")
    };
    /**
     * Outfit skins indexed [appearance][clothingTier]. The static block fills all ten, so
     * clothingTier must be 0 to 4; for example style 1, tier 3 gives
     * textures/entity/lord_of_swords_male_outfit_3.png.
     */
    private static final ResourceLocation[][] OUTFITS = new ResourceLocation[2][5];
    static {for (int style = 0; style < 2; style++) for (int tier = 0; tier < 5; tier++) OUTFITS[style][tier] = new ResourceLocation("brilato", "textures/entity/" + (style == 0 ? "lord_of_swords" : "lord_of_swords_male") + "_outfit_" + tier + ".png");}
    /**
     * Skins used instead of outfits when rareIdentity() is true, indexed by appearance().
     */
    private static final ResourceLocation[] BLACK = {new ResourceLocation("brilato", "textures/entity/lord_of_swords_black.png"), new ResourceLocation("brilato", "textures/entity/lord_of_swords_male_black.png")};
    /**
     * A plain white texture, so the belt's color comes entirely from the per-vertex tint.
     */
    private static final ResourceLocation BELT_TEXTURE = new ResourceLocation("minecraft", "textures/misc/white.png");
    /**
     * Belt tint for each clothingTier, parallel to the tier index of OUTFITS; rare lords use a
     * fixed tint instead.
     */
    private static final int[] BELT_COLORS = {0x96B6D9, 0x8DADCE, 0x354C55, 0x53667C, 0x657086};
    /**
     * Built once and shared by every lord; the belt layer picks the female list when appearance()
     * is 0 and this list otherwise.
     */
    private static final List<SwordLordFemaleGeometry.Face> MALE_BELT = SwordLordFemaleGeometry.mesh(new float[][]{{8.65f,3.5f,-2f,2f},{9.35f,3.5f,-2f,2f}},0,0,8,4,0);
    private static final List<SwordLordFemaleGeometry.Face> FEMALE_BELT = SwordLordFemaleGeometry.mesh(new float[][]{{6.85f,3.13f,-1.69f,1.75f},{7.2f,3.06f,-1.61f,1.75f},{7.48f,3.24f,-1.69f,1.89f}},0,0,8,4,0);
    /**
     * The two models indexed by appearance(); slot 0 is the instance given to the super
     * constructor.
     */
    private final Model[] variants;

    public SwordLordRenderer(EntityRendererProvider.Context context) {
        // The superclass needs a model at construction, so the style-0 model goes first; 0.45 is
        // also the starting shadow size that m_7392_ later rescales.
        super(context, new Model(context.m_174023_(LAYERS[0]), true, 0), 0.45f);
        // The boolean passed to each Model matches the flag Registration.mesh gives the player
        // mesh for that style: true for style 0, false for style 1.
        variants = new Model[]{f_115290_, new Model(context.m_174023_(LAYERS[1]), false, 1)};
        m_115326_(new RenderLayer<>(this) {
            @Override public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, SwordLord lord, float limb, float amount, float partial, float age, float yaw, float pitch) {
                // deathAlpha comes from the parent model, so it holds the value from the latest
                // posing pass. Invisible lords and fully faded ones (alpha 0 or below) draw no
                // belt.
                Model model = m_117386_(); float alpha = model.deathAlpha; if (lord.m_20145_() || alpha <= 0) return;
                // A non-rare tier outside 0 to 4 would throw here.
                int color = lord.rareIdentity() ? 0x87A8C7 : BELT_COLORS[lord.clothingTier()];
                // The first render type is used whenever alpha is below 1, that is while fading,
                // and the second once the lord is fully opaque.
                VertexConsumer consumer = buffers.m_6299_(alpha < 1 ? RenderType.m_110473_(BELT_TEXTURE) : RenderType.m_110458_(BELT_TEXTURE));
                // The pose is pushed and the body part's transform applied so the belt follows the
                // torso's rotation; the matching pop comes after the loop.
                int overlay = LivingEntityRenderer.m_115338_(lord, 0); pose.m_85836_(); model.f_102810_.m_104299_(pose); PoseStack.Pose last = pose.m_85850_();
                // Mesh coordinates are in model pixels, divided by 16 into block units, so x 8
                // becomes 0.5. Channels are unpacked from 0xRRGGBB; 0x96B6D9 gives red 150/255,
                // about 0.59. Every vertex samples UV 0.5,0.5 on the white texture.
                for (var face : lord.appearance() == 0 ? FEMALE_BELT : MALE_BELT) for (var vertex : face.vertices()) consumer.m_252986_(last.m_252922_(), vertex.x()/16, vertex.y()/16, vertex.z()/16).m_85950_((color>>16&255)/255f,(color>>8&255)/255f,(color&255)/255f,alpha).m_7421_(0.5f,0.5f).m_86008_(overlay).m_85969_(light).m_252939_(last.m_252943_(), face.nx(), face.ny(), face.nz()).m_5752_();
                // Restores the pose so later layers are not shifted by the body transform.
                pose.m_85849_();
            }
        });
        m_115326_(new RenderLayer<>(this) {
            // One stack, made when the renderer is built, is reused for every sword drawn.
            private final ItemStack sword = new ItemStack(BrilaTo.SWORD_INTENT.get());
            @Override public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, SwordLord lord, float limb, float amount, float partial, float age, float yaw, float pitch) {
                if (!lord.flying() || !lord.m_6084_()) return;
                // Arriving lords get twice as many swords.
                int swords = lord.arriving() ? 12 : 6;
                for (int i = 0; i < swords; i++) {
                    // Swords are spaced evenly and the whole ring turns 0.16 radians per unit of
                    // age; with 6 swords they sit pi/3 apart. Each is 0.95 blocks out horizontally
                    // and bobs around -0.7 by up to 0.32, with two bob cycles per step of 2pi in
                    // angle.
                    double angle = age * .16 + i * Math.PI * 2 / swords; pose.m_85836_(); pose.m_85837_(Math.cos(angle) * .95, -.7 + Math.sin(angle * 2) * .32, Math.sin(angle) * .95);
                    // Rotating by -angle ties each sword's facing to its place on the ring, then a
                    // fixed -40 degree tilt and a 0.65 scale are applied.
                    pose.m_252781_(Axis.f_252436_.m_252961_((float) -angle)); pose.m_252781_(Axis.f_252403_.m_252977_(-40)); pose.m_85841_(.65f,.65f,.65f);
                    // Drawn at full brightness 0xF000F0 whatever light was passed in; the last
                    // argument differs for each sword through + i.
                    Minecraft.m_91087_().m_91291_().m_269128_(sword, ItemDisplayContext.FIXED, 0xF000F0, OverlayTexture.f_118083_, pose, buffers, lord.m_9236_(), lord.m_19879_() + i); pose.m_85849_();
                }
            }
        });
    }

    /**
     * Rare lords get the BLACK skin as is; the rest pass their outfit to NpcFaces.select along
     * with m_20148_ and whether appearance is 0.
     */
    @Override public ResourceLocation m_5478_(SwordLord lord) {ResourceLocation skin = lord.rareIdentity() ? BLACK[lord.appearance()] : OUTFITS[lord.appearance()][lord.clothingTier()]; return lord.rareIdentity() ? skin : NpcFaces.select(skin, lord.m_20148_(), lord.appearance() == 0);}
    /**
     * While f_20919_ is positive and the lord is visible, the body uses the same render type the
     * belt uses when faded.
     */
    @Override protected RenderType m_7225_(SwordLord lord, boolean visible, boolean translucent, boolean glowing) {return lord.f_20919_ > 0 && visible ? RenderType.m_110473_(m_5478_(lord)) : super.m_7225_(lord, visible, translucent, glowing);}
    /**
     * Returns 0 for every lord.
     */
    @Override protected float m_6441_(SwordLord lord) {return 0;}
    @Override public void m_7392_(SwordLord lord, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        // Shadow size falls from 0.45 as f_20919_ nears 55 percent of DEATH_TICKS. The 0.55
        // matches the cutoff past which Model.m_7695_ draws nothing.
        f_114477_ = (float)(.45 * (1 - SkyEnvelope.smooth(lord.f_20919_ / ((SwordLordConfig.DEATH_TICKS.get()) * .55))));
        // Nothing is drawn once unionAge reaches 20 or in support poses 1 and 3. The model is
        // swapped just before the super call so the inherited path and m_117386_ in both layers
        // see the matching variant. An appearance outside 0 to 1 would throw.
        if (lord.unionAge() < 20 && lord.supportPose() != 1 && lord.supportPose() != 3) {f_115290_ = variants[lord.appearance()]; super.m_7392_(lord, yaw, partial, pose, buffers, light);}
    }
    /**
     * Style 0 is drawn 2 percent wider and deeper and 4 percent taller.
     */
    @Override protected void m_7546_(SwordLord lord, PoseStack pose, float partial) {if (lord.appearance() == 0) pose.m_85841_(1.02f, 1.04f, 1.02f);}

    public static final class Model extends PlayerModel<SwordLord> {
        /**
         * style picks which mesh set m_7695_ draws. deathAlpha starts at 1, so a model drawn
         * before any posing is opaque.
         */
        private final int style; private float deathAlpha = 1; private float deathProgress;
        /**
         * Each mesh is drawn in m_7695_ against a base part and its overlay part; only the arm
         * meshes differ from the style-0 set in their integer arguments, 4 here against 3.
         */
        private final SwordLordFemaleMesh maleTorso = new SwordLordFemaleMesh(SwordLordFemaleGeometry.MALE_TORSO,16,16,16,32,8,4), maleRightArm = new SwordLordFemaleMesh(SwordLordFemaleGeometry.MALE_ARM,40,16,40,32,4,4), maleLeftArm = new SwordLordFemaleMesh(SwordLordFemaleGeometry.MALE_ARM,32,48,48,48,4,4), maleRightLeg = new SwordLordFemaleMesh(SwordLordFemaleGeometry.MALE_LEG,0,16,0,32,4,4), maleLeftLeg = new SwordLordFemaleMesh(SwordLordFemaleGeometry.MALE_LEG,16,48,0,48,4,4);
        private final SwordLordFemaleMesh torso = new SwordLordFemaleMesh(SwordLordFemaleGeometry.TORSO,16,16,16,32,8,4), rightArmMesh = new SwordLordFemaleMesh(SwordLordFemaleGeometry.ARM,40,16,40,32,3,4), leftArmMesh = new SwordLordFemaleMesh(SwordLordFemaleGeometry.ARM,32,48,48,48,3,4), rightLegMesh = new SwordLordFemaleMesh(SwordLordFemaleGeometry.LEG,0,16,0,32,4,4), leftLegMesh = new SwordLordFemaleMesh(SwordLordFemaleGeometry.LEG,16,48,0,48,4,4);

        Model(ModelPart root, boolean wide, int style) {super(root, wide); this.style = style;}
        @Override public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float red, float green, float blue, float alpha) {
            // Past 55 percent of the death ticks the whole model is skipped, extra meshes
            // included. Below that, the caller's alpha is scaled by deathAlpha before the base
            // parts and the meshes draw, so they all fade together.
            if (deathProgress >= .55f) return; alpha *= deathAlpha; super.m_7695_(pose, consumer, light, overlay, red, green, blue, alpha);
            // Only the style-1 arms take a side argument: -1 for right, 1 for left.
            if (style == 1) {
                maleTorso.render(f_102810_, f_103378_, pose, consumer, light, overlay, red, green, blue, alpha);
                maleRightArm.render(f_102811_, f_103375_, pose, consumer, light, overlay, red, green, blue, alpha, -1);
                maleLeftArm.render(f_102812_, f_103374_, pose, consumer, light, overlay, red, green, blue, alpha, 1);
                maleRightLeg.render(f_102813_, f_103377_, pose, consumer, light, overlay, red, green, blue, alpha);
                maleLeftLeg.render(f_102814_, f_103376_, pose, consumer, light, overlay, red, green, blue, alpha);
            } else {
                torso.render(f_102810_, f_103378_, pose, consumer, light, overlay, red, green, blue, alpha);
                rightArmMesh.render(f_102811_, f_103375_, pose, consumer, light, overlay, red, green, blue, alpha);
                leftArmMesh.render(f_102812_, f_103374_, pose, consumer, light, overlay, red, green, blue, alpha);
                rightLegMesh.render(f_102813_, f_103377_, pose, consumer, light, overlay, red, green, blue, alpha);
                leftLegMesh.render(f_102814_, f_103376_, pose, consumer, light, overlay, red, green, blue, alpha);
            }
        }
        @Override public void m_6973_(SwordLord lord, float limb, float swing, float age, float yaw, float pitch) {
            // deathProgress is f_20919_ over DEATH_TICKS, so 11 of 20 ticks gives 0.55, the
            // cutoff. deathAlpha multiplies a smooth fade over the first 55 percent by a union
            // fade: while unifying, unionAge 10 gives 1 - 10/20 = 0.5, and 20 or more gives 0.
            deathProgress = lord.f_20919_ / (float)(int)(SwordLordConfig.DEATH_TICKS.get()); deathAlpha = (float)(1 - SkyEnvelope.smooth(deathProgress / .55)) * (lord.unifying() ? Math.max(0, 1 - lord.unionAge() / 20f) : 1);
            // The right arm takes the item pose only in combat. Walk inputs are zeroed while
            // flying so the legs don't stride in the air, and the same l and s drive the robes and
            // mantle below.
            f_102816_ = lord.inCombat() ? HumanoidModel.ArmPose.ITEM : HumanoidModel.ArmPose.EMPTY; f_102815_ = HumanoidModel.ArmPose.EMPTY; float l = lord.flying() ? 0 : limb, s = lord.flying() ? 0 : swing; super.m_6973_(lord, l, s, age, yaw, pitch);
            // Runs after the base pose on every frame. Head and hat scale to 0.82 for style 0 or
            // 0.86 for style 1, and style-0 heads drop by 0.22. Body, legs and arms get unit scale
            // on the axes set, and leg roll is cleared.
            f_102808_.f_104201_ = f_102809_.f_104201_ = style == 0 ? -.22f : 0; f_102808_.f_233555_=f_102808_.f_233554_=f_102808_.f_233553_=style==1?.86f:.82f; f_102809_.f_233555_=f_102809_.f_233554_=f_102809_.f_233553_=style==1?.86f:.82f; f_102810_.f_233553_=f_103378_.f_233553_=1; f_102814_.f_233553_=f_102813_.f_233553_=1; f_102814_.f_104205_=f_102813_.f_104205_=0; f_102811_.f_233553_=f_102812_.f_233553_=1;f_102811_.f_233555_=f_102812_.f_233555_=1;
            // The mantle exists only in the style-1 mesh, hence the style check. Its tilt adds a
            // slow sway of ±0.025, a walk term capped at 0.35 and 0.14 in the second phase; s 0.5
            // adds 0.15.
            if (style == 1) {ModelPart mantle = f_102810_.m_171324_("mantle"); mantle.f_233554_ = 1.9090909f; mantle.f_104203_ = .08f + (float)Math.sin(age * .07) * .025f + Math.min(.35f, s * .3f) + (lord.secondPhase() ? .14f : 0);}
            // Style 0 moves the limb pivots to match Registration.mesh, then poses three robe
            // panels per side. The two sides swing in opposite phase with the walk, capped at 0.48
            // radians; front and back lean ∓0.1, and roll flares each panel outward, more for side
            // panels. Style 1 uses wider pivots.
            if (style == 0) {f_102811_.f_104200_ = -4.85f; f_102812_.f_104200_ = 4.85f; f_102813_.f_104200_=-2; f_102814_.f_104200_=2; for (int branch=0; branch<2; branch++) {float side=branch==0?-1:1, swingRadians=(float)Math.sin(l*.6662+branch*Math.PI)*Math.min(.48f,s*.55f); for (String layer:new String[]{"front","back","side"}) {ModelPart robe=f_102810_.m_171324_("robe_"+branch+"_"+layer); robe.f_104203_=swingRadians+(layer.equals("front")?-.1f:layer.equals("back")?.1f:0)+(float)Math.sin(age*.065+branch)*.025f; robe.f_104205_=-side*(layer.equals("side")?.11f:.07f);}}} else {f_102811_.f_104200_=-5.35f; f_102812_.f_104200_=5.35f; f_102813_.f_104200_=-1.7f; f_102814_.f_104200_=1.7f;}
            // Fixed arm angles for combatPose 2 to 7 overwrite the base pose; any other value
            // keeps it.
            if (lord.combatPose() == 7) {f_102811_.f_104203_=-1.65f; f_102811_.f_104204_=-.15f; f_102811_.f_104205_=-.12f; f_102812_.f_104203_=-1.15f; f_102812_.f_104204_=.5f; f_102812_.f_104205_=.3f;}
            else if (lord.combatPose() == 6) {f_102811_.f_104203_=-.4f; f_102811_.f_104205_=.45f; f_102812_.f_104203_=-.4f; f_102812_.f_104205_=-.45f;}
            else if (lord.combatPose() == 5) {f_102811_.f_104203_ = f_102812_.f_104203_ = -1.4f; f_102811_.f_104204_ = -.3f; f_102812_.f_104204_ = .3f;}
            else if (lord.combatPose() == 2) {f_102811_.f_104203_=-1.15f; f_102811_.f_104204_=-.35f; f_102811_.f_104205_=-1.42f; f_102812_.f_104203_=-1.05f; f_102812_.f_104204_=.45f; f_102812_.f_104205_=.6f;}
            else if (lord.combatPose() == 3) {f_102811_.f_104203_=-1.7f; f_102811_.f_104204_=-.35f; f_102811_.f_104205_=-.12f; f_102812_.f_104203_=-1.4f; f_102812_.f_104204_=.5f;}
            else if (lord.combatPose() == 4) {f_102811_.f_104203_=-2.4f; f_102811_.f_104205_=-.35f;}
            // In combat and not arriving, the right arm aims straight out plus head pitch and
            // swings by arc. Because f_20921_ is squared, arc is 0 at 0 and 1 and peaks where the
            // square is 0.5, near 0.71. This replaces any combatPose angles for the right arm,
            // while the left arm's angles are only nudged.
            if (lord.inCombat() && !lord.arriving()) {float arc=(float)Math.sin(lord.f_20921_*lord.f_20921_*Math.PI); f_102811_.f_104203_=-(float)Math.PI/2+(float)Math.toRadians(pitch)-1.35f*arc+(float)Math.sin(age*.09)*.06f; f_102811_.f_104204_=-.18f*arc; f_102811_.f_104205_=-.55f*arc+(float)Math.sin(age*.07)*.05f; f_102812_.f_104205_+=.22f*arc; f_102812_.f_104203_-=.12f*arc;}
            // Flying sets the legs to a fixed slight split in place of walking angles.
            if (lord.flying()) {f_102814_.f_104203_=.1f; f_102813_.f_104203_=-.1f; f_102814_.f_104205_=-.08f; f_102813_.f_104205_=.08f;}
            // Support pose 2 nods head and hat: supportAge, clamped to 0 to 20, maps to half a
            // sine that peaks at 0.26 radians at age 10.
            if (lord.supportPose() == 2) f_102808_.f_104203_ = f_102809_.f_104203_ = (float)(Math.sin(Math.PI * Math.max(0, Math.min(20, lord.supportAge())) / 20) * .26);
            // When the focused entity is a loaded player, head and hat turn toward it along the
            // vector between the two m_146892_ positions. Yaw is the horizontal bearing minus
            // f_20883_, wrapped to ±180 degrees; pitch is minus the atan of height over horizontal
            // distance, so a player above tilts the head up.
            if (lord.focusId() != 0 && lord.m_9236_().m_6815_(lord.focusId()) instanceof Player player) {Vec3 d=player.m_146892_().m_82546_(lord.m_146892_()); f_102808_.f_104204_=f_102809_.f_104204_=(float)Math.toRadians(Mth.m_14177_((float)Math.toDegrees(Math.atan2(-d.f_82479_,d.f_82481_))-lord.f_20883_)); f_102808_.f_104203_=f_102809_.f_104203_=(float)-Math.atan2(d.f_82480_,Math.hypot(d.f_82479_,d.f_82481_));}
            // Runs last so that every limb change above carries over to the overlay parts.
            f_103375_.m_104315_(f_102811_); f_103374_.m_104315_(f_102812_); f_103376_.m_104315_(f_102814_); f_103377_.m_104315_(f_102813_);
        }
    }

    /**
     * Client-only, on the mod event bus.
     */
    @Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        /**
         * Both layers bake against a 64 by 64 texture.
         */
        static LayerDefinition layer(int style) {return LayerDefinition.m_171565_(mesh(style), 64, 64);}
        /**
         * Starts from the player mesh, with the flag true except for style 1, then replaces parts
         * by name, because adding a child under an existing name replaces it.
         */
        static MeshDefinition mesh(int style) {MeshDefinition md = PlayerModel.m_170825_(CubeDeformation.f_171458_, style != 1); PartDefinition r = md.m_171576_();
            // Both styles get a hat cube inflated by 0.18.
            r.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32,0).m_171488_(-4,-8,-4,8,8,8,new CubeDeformation(.18f)), PartPose.f_171404_);
            // Style 0 empties the body, jacket, limbs and overlays, leaving their shape to the
            // custom meshes, and hangs robe panels from the body.
            if (style == 0) {
                r.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.f_171404_);
                r.m_171599_("jacket", CubeListBuilder.m_171558_(), PartPose.f_171404_);
                // Each side gets front, back and side panels, each two stacked boxes 6.5 tall
                // hanging from y 10.2. Side 0 starts at x -4.5 and side 1 at 0.7, and the side
                // panels sit at x ∓4.5. The names must match the robe_ lookups in m_6973_.
                for (int side=0; side<2; side++) {float dir=side==0?-1:1, x=side==0?-4.5f:.7f; r.m_171597_("body").m_171599_("robe_"+side+"_front", CubeListBuilder.m_171558_().m_171514_(20,24).m_171481_(x,0,-.12f,3.8f,6.5f,.24f).m_171514_(20,24).m_171481_(x,6.5f,-.12f,3.8f,6.5f,.24f), PartPose.m_171419_(0,10.2f,-1.94f)); r.m_171597_("body").m_171599_("robe_"+side+"_back", CubeListBuilder.m_171558_().m_171514_(32,24).m_171481_(x,0,-.12f,3.8f,6.5f,.24f).m_171514_(32,24).m_171481_(x,6.5f,-.12f,3.8f,6.5f,.24f), PartPose.m_171419_(0,10.2f,2.98f)); r.m_171597_("body").m_171599_("robe_"+side+"_side", CubeListBuilder.m_171558_().m_171514_(16,19).m_171481_(-.12f,0,-1.94f,.24f,6.5f,4.92f).m_171514_(16,19).m_171481_(-.12f,6.5f,-1.94f,.24f,6.5f,4.92f), PartPose.m_171419_(dir*4.5f,10.2f,0));}
                r.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(-4.85f,2,0)); r.m_171599_("left_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(4.85f,2,0)); r.m_171599_("right_sleeve", CubeListBuilder.m_171558_(), PartPose.m_171419_(-4.85f,2,0)); r.m_171599_("left_sleeve", CubeListBuilder.m_171558_(), PartPose.m_171419_(4.85f,2,0));
                r.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(-2,12,0)); r.m_171599_("left_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(2,12,0)); r.m_171599_("right_pants", CubeListBuilder.m_171558_(), PartPose.m_171419_(-2,12,0)); r.m_171599_("left_pants", CubeListBuilder.m_171558_(), PartPose.m_171419_(2,12,0));
            } else {
                // Style 1 empties the same parts, using the wider pivots m_6973_ applies.
                r.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.f_171404_); r.m_171599_("jacket", CubeListBuilder.m_171558_(), PartPose.f_171404_); r.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(-1.7f,12,0)); r.m_171599_("left_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(1.7f,12,0)); r.m_171599_("right_pants", CubeListBuilder.m_171558_(), PartPose.m_171419_(-1.7f,12,0)); r.m_171599_("left_pants", CubeListBuilder.m_171558_(), PartPose.m_171419_(1.7f,12,0)); r.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(-5.35f,2,0)); r.m_171599_("left_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(5.35f,2,0)); r.m_171599_("right_sleeve", CubeListBuilder.m_171558_(), PartPose.m_171419_(-5.35f,2,0)); r.m_171599_("left_sleeve", CubeListBuilder.m_171558_(), PartPose.m_171419_(5.35f,2,0));
                // A 9 by 11 by 1 sheet behind the body, the only cube style 1 keeps besides the
                // hat; m_6973_ looks it up by name.
                r.m_171597_("body").m_171599_("mantle", CubeListBuilder.m_171558_().m_171514_(16,32).m_171481_(-4.5f,0,0,9,11,1), PartPose.m_171419_(0,1,2.6f));
            }
            return md;
        }
        /**
         * Registered at lowest priority; the egg gets tint 0xFFFFFF for every tint index.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST) public static void eggColors(RegisterColorHandlersEvent.Item event) {event.register((stack, idx) -> 0xFFFFFF, BrilaTo.SWORD_LORD_EGG.get());}
        @SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers event) {event.registerEntityRenderer(SwordLordRegistry.LORD.get(), SwordLordRenderer::new);}
        /**
         * Registers a mesh for each LAYERS index; id copies the loop variable into a final local
         * for the lambda.
         */
        @SubscribeEvent public static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {for (int style=0; style<LAYERS.length; style++) {final int id = style; event.registerLayerDefinition(LAYERS[style], () -> layer(id));}}
    }
}
