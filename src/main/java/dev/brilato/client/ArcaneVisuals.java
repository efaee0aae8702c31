/*
 * Draws spell visuals on the client from effects sent by SpellNetwork. Kind 0 adds expanding shock
 * rings, kind 1 adds a ward shell around an entity, and kind 2 starts a fade that later removes
 * the visuals other renderers had active at that moment. add() records effects, tick() ages them
 * and runs the pending fade cleanup, and render() draws them as additive quads. All state is
 * static, and it is cleared whenever the client level differs from the one last seen.
 */
package dev.brilato.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.brilato.ArcaneConfig;
import dev.brilato.SpellNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class ArcaneVisuals {
    private static ClientLevel level;
    /**
     * Shocks are kept as a list, while wards are keyed by entity id. fadeLeft counts down the fade
     * ticks, fadeTotal is the fade length that alpha() divides by, and cleanup holds the removal
     * to run once the fade ends.
     */
    private static final List<Visual> SHOCKS = new ArrayList<>(); private static final Map<Integer, Visual> WARDS = new HashMap<>(); private static int fadeLeft, fadeTotal; private static Runnable cleanup = () -> {};
    public static void reset() { SHOCKS.clear(); WARDS.clear(); fadeLeft=0; cleanup=()->{}; level=null; }
    /**
     * Returns the fraction of the fade still left, or 1 when no fade runs. For example, fadeTotal
     * 20 and fadeLeft 5 give 0.25; Math.max keeps a zero total from dividing by zero.
     */
    public static float alpha() { return fadeLeft>0 ? fadeLeft/(float)Math.max(1,fadeTotal) : 1f; }
    public static void add(SpellNetwork.ArcaneEffect effect) { var mc=Minecraft.m_91087_(); if(mc.f_91073_==null)return; if(level!=mc.f_91073_){SHOCKS.clear();WARDS.clear();fadeLeft=0;level=mc.f_91073_;}
        // A second ward for the same entity replaces the first. Kind 2 runs any earlier cleanup,
        // then snapshots the current entries so its own cleanup removes only those, and visuals
        // added during the fade stay. Kinds other than 0, 1 and 2 are ignored.
        if(effect.kind()==0) SHOCKS.add(new Visual(effect));
        else if(effect.kind()==1) WARDS.put(effect.entity(), new Visual(effect));
        else if(effect.kind()==2){ cleanup.run(); var b=new ArrayList<>(BladeVisuals.ACTIVE.values()); var e=new ArrayList<>(ElectricVisuals.ACTIVE.values()); var s=new ArrayList<>(SwordVisuals.ACTIVE.values()); var components=new ArrayList<>(ClientEffects.ACTIVE); var w=WindRenderer.captureCancel(); var slt=SwordLordTechniqueRenderer.captureCancel(); var sv=SnowVisuals.captureCancel(); cleanup=()->{BladeVisuals.ACTIVE.values().removeAll(b); ElectricVisuals.ACTIVE.values().removeAll(e); SwordVisuals.ACTIVE.values().removeAll(s); ClientEffects.ACTIVE.removeAll(components); w.run(); slt.run(); sv.run();}; fadeLeft=fadeTotal=effect.duration(); WARDS.clear(); SHOCKS.clear();
            // Stop the held-blade animation as the fade begins.
            BladeHandAnimation.cancel();}
    }
    /**
     * Work is done only in the END phase and when TimeClient.step() allows it. The cleanup runs on
     * the tick that takes fadeLeft from 1 to 0, so a duration of 3 runs it on the third counted
     * tick. Each visual is dropped once its age reaches its duration, and a ward is also dropped
     * when its entity id no longer resolves.
     */
    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent e){ if(e.phase!=TickEvent.Phase.END||!TimeClient.step())return; var mc=Minecraft.m_91087_(); if(mc.f_91073_!=level){SHOCKS.clear();WARDS.clear();fadeLeft=0;cleanup=()->{};level=mc.f_91073_;} if(mc.f_91073_==null||mc.m_91104_())return; if(fadeLeft>0&&--fadeLeft==0){cleanup.run();cleanup=()->{};} SHOCKS.removeIf(v->++v.age>=v.duration); WARDS.values().removeIf(v->++v.age>=v.duration||mc.f_91073_.m_6815_(v.entity)==null); }
    /**
     * The age is copied from the effect, so an effect that arrives late starts partway through its
     * animation.
     */
    private static final class Visual{final int entity,duration; final Vec3 origin; final float power; int age; Visual(SpellNetwork.ArcaneEffect s){this.entity=s.entity();this.duration=s.duration();this.origin=s.origin();this.power=s.power();this.age=s.age();}}

    /**
     * Drawn after particles with blend factors SRC_ALPHA and ONE, which makes overlaps brighten.
     * Depth writes are off so the rings do not hide each other.
     */
    @SubscribeEvent public static void render(RenderLevelStageEvent e){ if(e.getStage()!=RenderLevelStageEvent.Stage.AFTER_PARTICLES||(SHOCKS.isEmpty()&&WARDS.isEmpty()))return; var mc=Minecraft.m_91087_(); if(mc.f_91073_==null)return; Vec3 cam=e.getCamera().m_90583_(); PoseStack pose=e.getPoseStack(); RenderSystem.enableBlend(); RenderSystem.blendFunc(770,1); RenderSystem.disableCull(); RenderSystem.depthMask(false); RenderSystem.setShader(GameRenderer::m_172811_); BufferBuilder b=Tesselator.m_85913_().m_85915_(); b.m_166779_(VertexFormat.Mode.QUADS,DefaultVertexFormat.f_85815_);
        // Each layer starts 4 ticks later and runs 4 ticks shorter. For example, duration 40,
        // layer 1 and t = 22 give p = 18/36 = 0.5, a radius of power*0.5 and an alpha of 0.25*0.8
        // = 0.2. Layers with p outside (0,1) are skipped. The origin is raised by 1 block.
        try { for(Visual v:SHOCKS){ pose.m_85836_(); pose.m_85837_(v.origin.f_82479_-cam.f_82479_,v.origin.f_82480_+1.0-cam.f_82480_,v.origin.f_82481_-cam.f_82481_); Matrix4f m=pose.m_85850_().m_252922_(); double t=v.age+e.getPartialTick(); for(int layer=0; layer<ArcaneConfig.SHOCK_LAYERS.get(); layer++){ double p=(t-layer*4.0)/Math.max(1,v.duration-layer*4); if(p<=0||p>=1)continue; double r=v.power*p; double alpha=Math.pow(1.0-p,2)*0.8; for(int ring=0; ring<3; ring++) ring(b,m,r,ring,t*0.015,0.35,alpha,layer%3==1); } pose.m_85849_(); }
        // The unit shell is centred at mid-height and scaled by the entity's size. Sixteen rings
        // at heights phi from -1 to 1 take radius sqrt(1-phi²), which traces a sphere. Alpha fades
        // over the last 10 ticks, so 5 ticks left gives 0.5.
        for(Visual v:WARDS.values()){ Entity ent=mc.f_91073_.m_6815_(v.entity); if(ent==null)continue; Vec3 ipos=ent.m_20318_(e.getPartialTick()); pose.m_85836_(); pose.m_85837_(ipos.f_82479_-cam.f_82479_,ipos.f_82480_+ent.m_20206_()/2.0F-cam.f_82480_,ipos.f_82481_-cam.f_82481_); pose.m_85841_(ent.m_20205_()+0.55f,ent.m_20206_()*0.65f,ent.m_20205_()+0.55f); Matrix4f m=pose.m_85850_().m_252922_(); double t=ent.f_19797_+e.getPartialTick(); double alpha=Math.min(1.0,(v.duration-v.age-e.getPartialTick())/10.0); for(int lon=0;lon<16;lon++){double phi=-1+2.0*lon/15; double rr=Math.sqrt(Math.max(0,1-phi*phi)); ring(b,new Matrix4f(m).translate(0,(float)phi,0),rr,1,t*0.055+lon*0.4,0.060,alpha*0.28,lon%3==0);} for(int wave=0;wave<3;wave++)ring(b,m,1.02,wave,t*0.025,0.025,alpha*0.65,true); pose.m_85849_(); }
                // Every quad goes up in one upload, and the finally block restores render state
                // even if drawing throws.
                BufferUploader.m_231202_(b.m_231175_()); } finally { RenderSystem.depthMask(true); RenderSystem.enableCull(); RenderSystem.defaultBlendFunc(); RenderSystem.disableBlend(); } }
    /**
     * Splits the circle into 96 quads spanning radius r±width, starting at angle phase so that a
     * changing phase rotates the ring.
     */
    private static void ring(BufferBuilder b,Matrix4f m,double r,int plane,double phase,double width,double alpha,boolean blue){ int segments=96; for(int s=0;s<segments;s++){ double a0=phase+Math.PI*2*s/segments; double a1=phase+Math.PI*2*(s+1)/segments; v(b,m,(r-width)*Math.cos(a0),(r-width)*Math.sin(a0),plane,alpha,blue); v(b,m,(r+width)*Math.cos(a0),(r+width)*Math.sin(a0),plane,alpha,blue); v(b,m,(r+width)*Math.cos(a1),(r+width)*Math.sin(a1),plane,alpha,blue); v(b,m,(r-width)*Math.cos(a1),(r-width)*Math.sin(a1),plane,alpha,blue); } }
    /**
     * Plane 0 maps (a,c) to XY, plane 1 to XZ and plane 2 to YZ. Blue rings are light blue and the
     * others warm yellow.
     */
    private static void v(BufferBuilder b,Matrix4f m,double a,double c,int plane,double alpha,boolean blue){ b.m_252986_(m,(float)(plane==2?0:a),(float)(plane==1?0:plane==2?a:c),(float)(plane==0?0:c)).m_85950_(blue?0.35f:1f,blue?0.7f:0.79f,blue?1f:0.18f,(float)alpha).m_5752_(); }
}
