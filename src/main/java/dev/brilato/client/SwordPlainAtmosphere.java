/*
 * Darkens and tints the Overworld fog and draws slowly turning cloud puffs and circling white
 * swords around the plain's central axis, all on the client. The client-tick handler eases the
 * shared dim value toward a target based on how close the camera is to the plain's boundary, and
 * the fog handler reads that value each frame. The render handler works on its own: after
 * particles it draws one batch of triangle fans for clouds, then one batch of quads for swords,
 * and restores render state afterwards.
 */
package dev.brilato.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.brilato.SwordPlain;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid="brilato",value=Dist.CLIENT)
public final class SwordPlainAtmosphere
{
 /**
  * Smoothed darkening level, from 0 up to 0.18 when presence is in [0,1]; it is written only by
  * tick and read by fog and darkness.
  */
 private static float dim;
 /**
  * Level seen on the previous tick; any change, including to or from null, zeroes dim so darkness
  * does not carry across worlds.
  */
 private static net.minecraft.client.multiplayer.ClientLevel lastLevel;
 /**
  * Returns 1 when boundaryDistance is 80 or less and 0 at 128 or more, with a smooth curve
  * between; a distance of 104 gives normalized 0.5 and a result of 0.5*0.5*(3-1)=0.5.
  */
 private static double presence(Vec3 position)
 {
  ClientLevel world=Minecraft.m_91087_().f_91073_;
  if(world==null||world.m_46472_()!=Level.f_46428_)return 0;
  // smoothstep over the 48-block band leading up to the plain's boundary
  double normalized=Math.max(0,Math.min(1,(128.0-SwordPlain.boundaryDistance(world,position.f_82479_,position.f_82481_))/48.0));
  return normalized*normalized*(3-2*normalized);
 }
 public static float darkness(Vec3 position){return dim;}
 @SubscribeEvent
 public static void tick(TickEvent.ClientTickEvent event)
 {
  if(event.phase!=TickEvent.Phase.END)return;
  Minecraft client=Minecraft.m_91087_();
  // Checked before the null and pause test so that leaving a world still zeroes dim.
  if(lastLevel!=client.f_91073_)
  {
   lastLevel=client.f_91073_;
   dim=0;
  }
  if(client.f_91073_==null||client.f_91074_==null||client.m_91104_())return;
  // Moves dim 5.5% of the way toward presence*0.18 each tick; from zero at full presence the first
  // tick gives 0.0099, and about 1% of the gap remains after 80 ticks.
  dim+=(float)(presence(client.f_91063_.m_109153_().m_90583_())*.18-dim)*.055f;
 }
 @SubscribeEvent
 public static void fog(ViewportEvent.ComputeFogColor event)
 {
  // At full dim amount is 1, so red is scaled by 0.82, green by 0.85 and blue by 0.9.
  float amount=dim/.18f;
  event.setRed(event.getRed()*(1f-.18f*amount));
  event.setGreen(event.getGreen()*(1f-.15f*amount));
  event.setBlue(event.getBlue()*(1f-.1f*amount));
 }
 @SubscribeEvent
 public static void render(RenderLevelStageEvent event)
 {
  if(event.getStage()!=RenderLevelStageEvent.Stage.AFTER_PARTICLES)return;
  ClientLevel world=Minecraft.m_91087_().f_91073_;
  if(world==null||world.m_46472_()!=Level.f_46428_)return;
  Vec3 camera=event.getCamera().m_90583_();
  // Horizontal distance from the point (centerX, z=0); nothing is drawn beyond 240, and fade rises
  // from 0 at 240 to 1 at 176 or closer.
  double axisDistance=Math.hypot(camera.f_82479_-SwordPlain.centerX(world),camera.f_82481_);
  if(axisDistance>240.0)return;
  double fade=Math.min(1,(240.0-axisDistance)/64);
  double time=world.m_46467_()+TimeClient.partial(event.getPartialTick());
  int cloudArms=axisDistance>160.0?8:12;
  PoseStack pose=event.getPoseStack();
  BufferBuilder buffer=Tesselator.m_85913_().m_85915_();
  RenderSystem.enableBlend();
  RenderSystem.defaultBlendFunc();
  RenderSystem.disableCull();
  // Depth writes are off so the translucent layers do not hide one another.
  RenderSystem.depthMask(false);
  RenderSystem.setShader(GameRenderer::m_172811_);
  try
  {
   buffer.m_166779_(VertexFormat.Mode.TRIANGLES,DefaultVertexFormat.f_85815_);
   // Ten layers are spread upward from 18 above the minimum build height, with even and odd layers
   // turning in opposite directions.
   for(int layer=0;layer<10;layer++)for(int arm=0;arm<cloudArms;arm++)
   {
    double angle=arm*Math.PI*2/cloudArms+time*(layer%2==0?.0028:-.0022)+layer*.57;
    double y=world.m_141937_()+18+layer*(world.m_141928_()-30)/10d+Math.sin(angle*2+layer)*9;
    Vec3 center=SwordPlain.axisPoint(world,y);
    double radius=30+(layer%4)*12+Math.sin(time*.009+layer)*8;
    Vec3 puff=center.m_82520_(Math.cos(angle)*radius,Math.sin(angle*2+layer)*5,Math.sin(angle)*radius);
    if(puff.m_82557_(camera)>420*420)continue;
    pose.m_85836_();
    pose.m_85837_(puff.f_82479_-camera.f_82479_,puff.f_82480_-camera.f_82480_,puff.f_82481_-camera.f_82481_);
    // Translating by puff minus camera and then applying the camera rotation keeps each flat puff
    // facing the viewer.
    pose.m_252781_(event.getCamera().m_253121_());
    cloud(buffer,pose.m_85850_().m_252922_(),12+(layer%3)*2,4.5+Math.sin(arm+layer)*.8,fade*.15,layer%3==0);
    pose.m_85849_();
   }
   // The cloud batch must be uploaded before the buffer is begun again in QUADS mode for the
   // swords.
   BufferUploader.m_231202_(buffer.m_231175_());
   buffer.m_166779_(VertexFormat.Mode.QUADS,DefaultVertexFormat.f_85815_);
   for(int i=0;i<24;i++)
   {
    // Each sword moves 10 units per game tick around a 260-unit cycle (26 ticks), offset per
    // index.
    double travel=(time*10+i*37.17)%260;
    double t=travel/260;
    Vec3 orbit=SwordPlain.axisPoint(world,world.m_141937_()+22+hash(i*7.1)*(world.m_141928_()-44));
    Vec3 sword=swordPosition(orbit,i,t);
    if(sword.m_82557_(camera)>320*320)continue;
    // The heading comes from a point slightly further along the same path; a near-zero step cannot
    // be normalized, so it is skipped.
    Vec3 forward=swordPosition(orbit,i,Math.min(1,t+.003)).m_82546_(sword);
    if(forward.m_82556_()<1e-8)continue;
    forward=forward.m_82541_();
    // Fades in over the first 18 units and out over the last 25.
    double alpha=fade*Math.min(1,travel/18)*Math.min(1,(260-travel)/25);
    pose.m_85836_();
    pose.m_85837_(sword.f_82479_-camera.f_82479_,sword.f_82480_-camera.f_82480_,sword.f_82481_-camera.f_82481_);
    pose.m_252781_(new Quaternionf().rotationTo(new Vector3f(0,1,0),new Vector3f((float)-forward.f_82479_,(float)-forward.f_82480_,(float)-forward.f_82481_)));
    SwordRenderer.whiteSword(buffer,pose.m_85850_().m_252922_(),.75+hash(i*3.9)*2.5,.075+hash(i*5.2)*.15,alpha);
    pose.m_85849_();
   }
   BufferUploader.m_231202_(buffer.m_231175_());
  }
  finally
  {
   // Runs even if drawing throws, so later rendering gets depth writes, culling and a white shader
   // colour back.
   RenderSystem.depthMask(true);
   RenderSystem.enableCull();
   RenderSystem.defaultBlendFunc();
   RenderSystem.disableBlend();
   RenderSystem.setShaderColor(1,1,1,1);
  }
 }
 /**
  * The angle starts at a per-id offset and sweeps 2 to 4 turns, while radius and rise shrink to
  * their minimum at t=0 and t=1, so each pass starts and ends 5 blocks from origin; at t=0.5 with
  * hash(id*3.7)=0.5 the radius is 5+12+17=34.
  */
 private static Vec3 swordPosition(Vec3 origin,int id,double t)
 {
  double angle=hash(id*4.7)*Math.PI*2+t*(4*Math.PI+hash(id*2.1)*Math.PI*4);
  double radius=5+Math.sin(Math.PI*t)*(12+hash(id*3.7)*34);
  double rise=Math.sin(Math.PI*t)*Math.sin(angle*.7+id)*17;
  return origin.m_82520_(Math.cos(angle)*radius,rise,Math.sin(angle)*radius);
 }
 // deterministic pseudo-random value in [0,1)
 private static double hash(double value){double x=Math.sin(value*12.9898+37.719)*43758.5453;return x-Math.floor(x);}
 /**
  * Draws an 8-slice fan ellipse with half-widths x and y; the centre has the given alpha and the
  * rim alpha 0, so each puff fades out toward its edge.
  */
 private static void cloud(BufferBuilder buffer,org.joml.Matrix4f matrix,double x,double y,double alpha,boolean blue)
 {
  for(int i=0;i<8;i++)
  {
   double a=i*Math.PI*2/8,b=(i+1)*Math.PI*2/8;
   buffer.m_252986_(matrix,0,0,0).m_85950_(blue?.66f:.9f,blue?.83f:.97f,1,(float)alpha).m_5752_();
   buffer.m_252986_(matrix,(float)(Math.cos(a)*x),(float)(Math.sin(a)*y),0).m_85950_(.65f,.85f,1,0).m_5752_();
   buffer.m_252986_(matrix,(float)(Math.cos(b)*x),(float)(Math.sin(b)*y),0).m_85950_(.65f,.85f,1,0).m_5752_();
  }
 }
}
