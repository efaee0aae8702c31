/*
 * For each active boss effect, draws 36 glowing streaks spiralling inward, with a sword riding on
 * every third streak. add records an effect with the current game time, and reset, which both add
 * and render call, drops every record when the client level changes. render discards expired
 * records and draws the rest in one quad batch. Along point, each streak's radius starts at 36 to
 * 66 blocks and its height at 7 to 28, and both shrink to zero at t=1.
 */
package dev.brilato.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.brilato.SpellNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

@Mod.EventBusSubscriber(modid="brilato",value=Dist.CLIENT)
public final class SwordUnityVisuals{
/**
 * started is the game time when add was called; render compares the elapsed time against
 * effect.duration().
 */
private record Arrival(SpellNetwork.BossEffect effect,long started){}
private static final List<Arrival>ACTIVE=new ArrayList<>();
private static ClientLevel world;
/**
 * When no level is loaded, the effect is dropped.
 */
public static void add(SpellNetwork.BossEffect effect){reset();if(world!=null)ACTIVE.add(new Arrival(effect,world.m_46467_()));}
private static void reset(){var current=Minecraft.m_91087_().f_91073_;if(world!=current){world=current;ACTIVE.clear();}}
/**
 * The origin is the caster's interpolated position if m_6815_ finds it, otherwise effect.origin,
 * raised one block; arrivals more than 160 blocks away are skipped. life fades in over 12 ticks
 * and out over the last 22. Streak i starts i%9*2 ticks late and reaches t=1 after 101 more ticks.
 * Its trail is 22 segments, each stepping back 0.009 in t, with alpha falling to life/23; each
 * segment is drawn twice with crossed offsets so it stays visible edge-on. Until t reaches 0.99,
 * every third streak carries a sword whose -Y axis points along its travel.
 */
@SubscribeEvent
public static void render(RenderLevelStageEvent event){if(event.getStage()!=RenderLevelStageEvent.Stage.AFTER_PARTICLES)return;reset();if(world==null)return;long now=world.m_46467_();ACTIVE.removeIf(a->now-a.started>=a.effect.duration());if(ACTIVE.isEmpty())return;Vec3 camera=event.getCamera().m_90583_();var pose=event.getPoseStack().m_85850_().m_252922_();RenderSystem.enableBlend();RenderSystem.defaultBlendFunc();RenderSystem.disableCull();RenderSystem.depthMask(false);RenderSystem.setShader(GameRenderer::m_172811_);var buffer=Tesselator.m_85913_().m_85915_();buffer.m_166779_(VertexFormat.Mode.QUADS,DefaultVertexFormat.f_85815_);try{for(var arrival:ACTIVE){var effect=arrival.effect();Entity caster=world.m_6815_(effect.casterId());Vec3 origin=(caster==null?effect.origin():caster.m_20318_(event.getPartialTick())).m_82520_(0,1,0);if(origin.m_82557_(camera)>160*160)continue;double age=now-arrival.started+event.getPartialTick();float life=(float)(Math.min(1,age/12d)*Math.min(1,(effect.duration()-age)/22d));for(int i=0;i<36;i++){double lag=i%9*2d;double t=Math.max(0,Math.min(1,(age-lag)/101d));Vec3 head=point(origin,i,t).m_82546_(camera);Vec3 previous=head;for(int s=1;s<=22;s++){Vec3 current=point(origin,i,Math.max(0,t-s*.009)).m_82546_(camera);float alpha=life*(1-s/23f);strip(buffer,pose,previous,current,new Vec3(0,.085,0),alpha);strip(buffer,pose,previous,current,new Vec3(.085,0,.085),alpha);previous=current;}if(i%3==0&&t<.99){Vec3 sword=point(origin,i,Math.min(1,t+.012)).m_82546_(camera).m_82546_(head).m_82541_();var m=new Matrix4f(pose).translate((float)head.f_82479_,(float)head.f_82480_,(float)head.f_82481_).rotate(new Quaternionf().rotationTo(0,-1,0,(float)sword.f_82479_,(float)sword.f_82480_,(float)sword.f_82481_));SwordRenderer.sword(buffer,m,2.6,.13,life,true,false);}}}
// A single upload covers every arrival; the finally block restores depth writes, culling and
// blending even if drawing throws.
BufferUploader.m_231202_(buffer.m_231175_());}finally{RenderSystem.depthMask(true);RenderSystem.enableCull();RenderSystem.disableBlend();}}
// spiral path that converges on the origin as t goes from 0 to 1
private static Vec3 point(Vec3 origin,int index,double t){double angle=index*2.399963+t*(4.5+index%4*.55);double radius=(36+index%7*5)*Math.pow(1-t,1.12);double y=(7+index%8*3)*(1-t)+Math.sin(angle*.8)*3*(1-t);return origin.m_82520_(Math.cos(angle)*radius,y,Math.sin(angle)*radius);}
/**
 * Emits one quad from a to b, widened by side in both directions, with its corners ordered around
 * the edge.
 */
private static void strip(BufferBuilder buffer,Matrix4f pose,Vec3 a,Vec3 b,Vec3 side,float alpha){vertex(buffer,pose,a.m_82549_(side),alpha);vertex(buffer,pose,a.m_82546_(side),alpha);vertex(buffer,pose,b.m_82546_(side),alpha);vertex(buffer,pose,b.m_82549_(side),alpha);}
/**
 * The colour is a fixed pale blue-white, and alpha is clamped at zero.
 */
private static void vertex(BufferBuilder buffer,Matrix4f pose,Vec3 point,float alpha){buffer.m_252986_(pose,(float)point.f_82479_,(float)point.f_82480_,(float)point.f_82481_).m_85950_(.9f,.95f,1f,Math.max(0,alpha)).m_5752_();}
/**
 * No instances are made; all state is static.
 */
private SwordUnityVisuals(){}}
