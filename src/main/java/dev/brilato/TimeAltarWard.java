/*
 * Guards a cylinder around any altar a player is standing on. Each tick TimeAltar calls enforce,
 * which pushes other living entities out to the rim and removes projectiles the occupant did not
 * fire. Separately, attacks on anything inside an occupied cylinder are cancelled unless the
 * occupant caused them.
 */
package dev.brilato;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid="brilato")
public final class TimeAltarWard {
    private static final double RADIUS=5.5;

    /**
     * Same standing test as TimeAltar's tick plus a spectator check; null means the player is not
     * guarding anything.
     */
    private static BlockPos altar(ServerPlayer p){if(!p.m_6084_()||p.m_5803_()||!p.m_20096_()||p.m_5833_())return null;BlockPos a=BlockPos.m_274561_(p.m_20185_(),p.m_20191_().f_82289_-0.05,p.m_20189_());return p.m_9236_().m_8055_(a).m_60713_(BrilaTo.TIME_ALTAR.get())?a:null;}
    /**
     * Horizontal distance is taken from the block centre, with height from one below to seven
     * above. Altar (0,64,0) and point (5,64,0.5) give 4.5² = 20.25 < 30.25, so the point is
     * inside.
     */
    private static boolean inside(Vec3 p,BlockPos a){double x=p.f_82479_-a.m_123341_()-0.5,z=p.f_82481_-a.m_123343_()-0.5;return x*x+z*z<RADIUS*RADIUS&&p.f_82480_>=a.m_123342_()-1&&p.f_82480_<=a.m_123342_()+7;}

    /**
     * Living entities outside the cylinder, and players on their own altar, are left alone. Others
     * are moved to radius 5.5 plus half their width plus 0.15, along their horizontal direction
     * from the centre (+x if at the centre). The first collision-free height 0..8 blocks up is
     * used, with outward velocity 0.35.
     */
    public static void enforce(ServerPlayer owner,BlockPos altarPos){if(owner.m_5833_())return;ServerLevel level=owner.m_284548_();Vec3 center=Vec3.m_82539_(altarPos).m_82520_(0,1.0,0);for(Entity entity:level.m_6249_(owner,new AABB(altarPos).m_82400_(7.0),e->e.m_6084_()&&!e.m_5833_())){if(entity instanceof LivingEntity)if(!inside(entity.m_20182_(),altarPos))continue;if(entity instanceof LivingEntity living){if(living instanceof ServerPlayer p&&altar(p)!=null)continue;Vec3 normal=living.m_20182_().m_82546_(center).m_82542_(1,0,1);if(normal.m_82556_()<1.0E-3)normal=new Vec3(1,0,0);normal=normal.m_82541_();double radius=RADIUS+living.m_20205_()*0.5+0.15;Vec3 target=new Vec3(center.f_82479_+normal.f_82479_*radius,living.m_20186_(),center.f_82481_+normal.f_82481_*radius);for(int y=0;y<=8;y++)if(level.m_45756_(living,living.m_20191_().m_82383_(target.m_82546_(living.m_20182_()).m_82520_(0,y,0)))){living.m_6021_(target.f_82479_,target.f_82480_+y,target.f_82481_);living.m_20256_(normal.m_82490_(0.35));living.f_19864_=true;break;}}else if(entity instanceof Projectile projectile&&inside(entity.m_20182_(),altarPos)&&projectile.m_19749_()!=owner)projectile.m_146870_();}}

    /**
     * Highest priority so the attack is cancelled before other listeners react to it.
     */
    @SubscribeEvent(priority=EventPriority.HIGHEST) public static void protect(LivingAttackEvent e){if(blocks(e.getEntity(),e.getSource()))e.setCanceled(true);} 

    /**
     * Sources with no direct entity, causer or position are never blocked. Every player in the
     * level is checked, so an occupant standing inside their own cylinder is protected too.
     */
    public static boolean blocks(LivingEntity target,DamageSource source){if(!(target.m_9236_()instanceof ServerLevel level))return false;Entity direct=source.m_7640_(),causer=source.m_7639_();if(direct==null&&causer==null&&source.m_7270_()==null)return false;for(ServerPlayer player:level.m_6907_()){BlockPos altar=altar(player);if(altar!=null&&inside(target.m_20182_(),altar)&&causer!=player&&direct!=player)return true;}return false;}

    private TimeAltarWard(){}
}
