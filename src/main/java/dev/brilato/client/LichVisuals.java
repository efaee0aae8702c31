/*
 * Draws the ancient lich's client-side visuals: a custom boss bar, a world "gloom" value, and
 * effect shapes placed in the world. add queues network boss effects in ACTIVE. The client tick
 * ages each effect and drops it once it expires, and each frame render draws every queued effect
 * as camera-relative quads. The tick also moves gloom toward a target set by the player's distance
 * past the maze edge, and darkness() exposes it. resetWorld runs before any of this state is used,
 * so nothing carries over when the client level changes.
 */
package dev.brilato.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.brilato.AncientMaze;
import dev.brilato.SpellNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class LichVisuals {
    /**
     * ACTIVE is shared by add, tick and render; last is the level whose state is held; purified
     * forces the gloom target to zero.
     */
    private static final List<Visual> ACTIVE = new ArrayList<>(); private static ClientLevel last; private static float gloom; private static boolean purified;

    /**
     * Resets before storing, because a world change inside resetWorld sets purified back to false
     * and would erase the new value.
     */
    private LichVisuals(){} public static void purified(boolean value){ resetWorld(Minecraft.m_91087_().f_91073_); purified = value; }
    /**
     * Age starts from the effect's own age() rather than zero, so it resumes partway through its
     * animation.
     */
    private static final class Visual { final SpellNetwork.BossEffect effect; int age; Visual(SpellNetwork.BossEffect e){ effect = e; age = e.age(); } }
    /**
     * Reset first so an effect added just after a world switch is not wiped by the next tick's
     * reset.
     */
    public static void add(SpellNetwork.BossEffect effect){ resetWorld(Minecraft.m_91087_().f_91073_); ACTIVE.add(new Visual(effect)); }
    // Drops all per-world state when the client level changes.
    private static void resetWorld(ClientLevel level){ if(level != last){ last = level; ACTIVE.clear(); gloom = 0; purified = false; } }
    /**
     * Stays within 0 to 0.58, because tick only eases it toward targets in that range.
     */
    public static float darkness(){ return gloom; }

    /**
     * Handles only bars whose name is a translatable component with the key
     * "entity.brilato.ancient_lich"; other bars draw as normal.
     */
    @SubscribeEvent public static void bossBar(CustomizeGuiOverlayEvent.BossEventProgress event){ LerpingBossEvent boss = event.getBossEvent(); if(!(boss.m_18861_().m_214077_() instanceof TranslatableContents tc) || !tc.m_237508_().equals("entity.brilato.ancient_lich")) return;
        // Cancels the default bar and draws a 182×5 frame with an inner track; fill is 180 times
        // m_142717_, rounded, so 0.5 gives 90 pixels.
        event.setCanceled(true); int x = event.getX(), y = event.getY(); GuiGraphics g = event.getGuiGraphics(); g.m_280509_(x,y,x+182,y+5,0xFF16171A); g.m_280509_(x+1,y+1,x+181,y+4,0xFF28292E); int fill = Math.round(180*boss.m_142717_());
        // Draws the fill plus a lighter one-pixel top row, and skips both when the rounded fill is
        // zero.
        if(fill > 0){ g.m_280509_(x+1,y+1,x+1+fill,y+4,0xFF53545C); g.m_280509_(x+1,y+1,x+1+fill,y+2,0xFF70717A); }
        // x+91 is the middle of the 182-wide bar, and y-9 puts the name above it.
        g.m_280653_(Minecraft.m_91087_().f_91062_, boss.m_18861_(), x+91, y-9, 0xFFFFFF);
    }
    /**
     * Runs once per tick at END and resets world state before the null and m_91104_ checks, so
     * leaving a world clears it even with no level.
     */
    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent event){ if(event.phase != TickEvent.Phase.END) return; var mc = Minecraft.m_91087_(); resetWorld(mc.f_91073_); if(mc.f_91073_ == null || mc.f_91074_ == null || mc.m_91104_()) return;
        // Gloom eases toward a target that grows with the distance past the maze edge in the overworld.
        double edge = AncientMaze.edge(mc.f_91074_.m_20185_(), mc.f_91074_.m_20189_()); double target = !purified && mc.f_91073_.m_46472_() == Level.f_46428_ ? Math.max(0,Math.min(1,edge/9)) : 0; gloom += (float)(target*0.58 - gloom)*0.12f; if(TimeClient.step()) ACTIVE.removeIf(v -> ++v.age >= v.effect.duration());
    }

    /**
     * Every effect goes into a single quad buffer that is uploaded once after the loop.
     */
    @SubscribeEvent public static void render(RenderLevelStageEvent event){
        if(event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || ACTIVE.isEmpty()) return;
        // Blending on, culling off and depth writes off, so translucent shapes show from both
        // sides and don't hide each other.
        Vec3 camera = event.getCamera().m_90583_(); var matrix = event.getPoseStack().m_85850_().m_252922_(); RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc(); RenderSystem.disableCull();
        RenderSystem.depthMask(false); RenderSystem.setShader(GameRenderer::m_172811_); var buffer = Tesselator.m_85913_().m_85915_(); buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Positions are made camera-relative, and fade drops over the last 14 ticks; with duration
        // 100 at tick 93, fade is 0.5.
        try{ for(Visual visual : ACTIVE){ Vec3 origin = visual.effect.origin().m_82546_(camera); double ticks = visual.age + event.getPartialTick(); float fade = (float)Math.max(0,Math.min(1,(visual.effect.duration()-ticks)/14));
                // Kind 34 draws a rift along the effect's direction; kind 35 draws three stacked
                // rings at heights 31, 28.2 and 25.4 with radii 24, 20 and 16, which grow over 26
                // ticks and spin in alternate directions.
                if(visual.effect.kind() == 34) rift(buffer, matrix, origin, visual.effect.direction(), ticks, fade);
                else if(visual.effect.kind() == 35) for(int r=0;r<3;r++) ring(buffer,matrix,origin.m_82520_(0,31-r*2.8,0),(24-r*4)*Math.min(1,ticks/26),ticks*0.016*(r%2==0?1:-1),0.19,fade*0.8f);
                else{ ring(buffer,matrix,origin.m_82520_(0,0.28,0),Math.max(0.1,ticks*0.82),-ticks*0.025,0.42,fade*0.9f); ring(buffer,matrix,origin.m_82520_(0,0.68,0),Math.max(0.1,ticks*0.67),ticks*0.042,0.20,fade*0.75f); }
            }
            // The finally block restores GL state even if building or drawing throws.
            BufferUploader.m_231202_(buffer.m_231175_());
        }finally{ RenderSystem.depthMask(true); RenderSystem.enableCull(); RenderSystem.defaultBlendFunc(); RenderSystem.disableBlend(); }
    }
    /**
     * side is d turned a quarter turn in the horizontal plane; the opening widens over 32 ticks
     * and is full from then on.
     */
    private static void rift(BufferBuilder b, org.joml.Matrix4f m, Vec3 p, Vec3 d, double age, float fade){ Vec3 side = new Vec3(-d.f_82481_,0,d.f_82479_); float open = (float)Math.min(1,age/32);
        // The rift has 40 segments, each 1.6 long, running from -32 to +32 along d, and each sits
        // 0.08 above the origin.
        for(int s=0;s<40;s++){ double a=-32+s*1.6,c=a+1.6; Vec3 A=p.m_82549_(d.m_82490_(a)).m_82520_(0,0.08,0),C=p.m_82549_(d.m_82490_(c)).m_82520_(0,0.08,0); double wa=width(a,age)*open,wc=width(c,age)*open;
            // Dark core quad between the two edges on either side of the segment.
            quad(b,m,A.m_82549_(side.m_82490_(wa)),A.m_82546_(side.m_82490_(wa)),C.m_82546_(side.m_82490_(wc)),C.m_82549_(side.m_82490_(wc)),0x080612,fade*0.98f);
            // Each edge gets a lip pushed 0.18 outward and 0.32 up.
            for(int sg:new int[]{-1,1}){ Vec3 e0=A.m_82549_(side.m_82490_(wa*sg)),e1=C.m_82549_(side.m_82490_(wc*sg)),lift=side.m_82490_(0.18*sg); quad(b,m,e0,e1,e1.m_82549_(lift).m_82520_(0,0.32,0),e0.m_82549_(lift).m_82520_(0,0.32,0),0x504061,fade*0.72f); } } }
    /**
     * The width wobbles around 2 by ±0.3 and tapers by 1-(|a|/32)^4, so it is 0.9375 of full width
     * at a=16 and reaches the 0.06 floor at ±32.
     */
    private static double width(double a,double age){ return Math.max(0.06,(2+0.30*Math.sin(a*0.79+age*0.10))*(1-Math.pow(Math.abs(a)/32,4))); }
    /**
     * 72 segments of 5° each span radius±thick, and every 6th segment is lighter, giving 12 marks.
     */
    private static void ring(BufferBuilder b, org.joml.Matrix4f m, Vec3 p, double radius, double phase, double thick, float alpha){ for(int s=0;s<72;s++){ double a=s*Math.PI/36+phase,c=a+Math.PI/36; Vec3 A=new Vec3(Math.cos(a),0,Math.sin(a)),C=new Vec3(Math.cos(c),0,Math.sin(c)); quad(b,m,p.m_82549_(A.m_82490_(radius-thick)),p.m_82549_(C.m_82490_(radius-thick)),p.m_82549_(C.m_82490_(radius+thick)),p.m_82549_(A.m_82490_(radius+thick)),s%6==0?0x9582A4:0x403649,alpha); } }
    /**
     * Unpacks 0xRRGGBB and rounds alpha to 0–255; 0.72 becomes 184.
     */
    private static void quad(BufferBuilder b, org.joml.Matrix4f m, Vec3 p0,Vec3 p1,Vec3 p2,Vec3 p3,int color,float alpha){ for(Vec3 p:new Vec3[]{p0,p1,p2,p3}) b.m_252986_(m,(float)p.f_82479_,(float)p.f_82480_,(float)p.f_82481_).m_6122_((color>>16)&255,(color>>8)&255,color&255,Math.round(alpha*255)).m_5752_(); }
}
