/*
 * Runs server-side ice spells as per-level lists of in-flight bolts, arcs, storms, shields and
 * frost timers. The public spell entry points first require the caster to be in a ServerLevel.
 * They then queue an effect in that level's State, send a client effect packet and play sounds.
 * The level tick handler steps each queued effect once per end-of-tick and drops any whose step
 * reports it is finished. Hits funnel through hit, which applies the chill effects, records a
 * Frost entry for periodic damage and routes damage through WardManager. The State for a level is
 * discarded on level unload, and all states are cleared on server stop.
 */
package dev.brilato;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid="brilato")
public final class SnowMagic {
	/**
	 * Effect ids placed in SpellNetwork.BossEffect packets so clients know which visual to play.
	 */
	public static final int SKY_EFFECT=29;
	public static final int SHIELD_EFFECT=32;
	public static final int ARC_EFFECT=33;
	public static final int RADIUS=96;
	public static final int DURATION=240;
	public static final double ARC_RANGE=48.0;
	public static final double ARC_SPEED=2.4;
	/**
	 * Evaluates to ceil(48/2.4) = 20, so a non-player arc ring grows 2.4 blocks per tick for 20
	 * ticks until it reaches 48 blocks.
	 */
	public static final int ARC_TICKS=(int)Math.ceil(ARC_RANGE/ARC_SPEED);
	public static final int PLAYER_STORM_RADIUS=64;
	public static final int PLAYER_ARC_TICKS=12;
	public static final double PLAYER_SHIELD_RADIUS=1.65;
	private static final int FROST_TICKS=200;
	/**
	 * Default effect duration that hit applies for non-player casters; player casters get
	 * FROST_TICKS, or 400 ticks when the duration passed is STORM_DEBUFF_TICKS.
	 */
	private static final int DEBUFF_TICKS=20_000;
	private static final int STORM_DEBUFF_TICKS=20*60;
	/**
	 * Persistent-data key holding the game time up to which a death still counts as a kill by the
	 * queen for the drop roll.
	 */
	private static final String MARK="stmSnowQueenLastHit";
	/**
	 * A column offset from a storm center; d is the squared horizontal distance, so comparisons
	 * need no square root.
	 */
	private record Offset(int x,int z,int d){}
	// All column offsets within RADIUS, nearest first, so the frost spreads outward from the center.
	private static List<Offset> iceFront(){
		ArrayList<Offset> out=new ArrayList<>();
		int square=RADIUS*RADIUS;
		for(int x=-RADIUS;x<=RADIUS;x++)for(int z=-RADIUS;z<=RADIUS;z++){
			int d=x*x+z*z;
			// Keeps every column inside the circle; for example (3,4) gives d=25, well under
			// 96*96=9216.
			if(d<=square)out.add(new Offset(x,z,d));
		}
		out.sort(Comparator.comparingInt(Offset::d));
		// Sorted by squared distance, so the list forms an outward-growing front; it is immutable
		// and shared by every storm that reads it.
		return List.copyOf(out);
	}
	private static final List<Offset> ICE_FRONT=iceFront();
	/**
	 * The filter keeps encounter order, so this is the nearest-first prefix of ICE_FRONT within
	 * 64*64=4096.
	 */
	private static final List<Offset> PLAYER_ICE_FRONT=ICE_FRONT.stream().filter(offset->offset.d<=PLAYER_STORM_RADIUS*PLAYER_STORM_RADIUS).toList();
	/**
	 * Keyed by identity so each level instance has its own State; entries are created by state()
	 * and removed by cancel, unload and stop.
	 */
	private static final Map<ServerLevel,State> ACTIVE=new IdentityHashMap<>();
	/**
	 * Holds everything active in one level. Shields are keyed by caster UUID, allowing one shield
	 * per caster, and frost is keyed by target UUID, allowing one frost timer per target.
	 */
	private static final class State{
		final List<Bolt> bolts=new ArrayList<>();
		final List<Arc> arcs=new ArrayList<>();
		final List<Storm> storms=new ArrayList<>();
		final Map<UUID,Shield> shields=new HashMap<>();
		final Map<UUID,Frost> frost=new HashMap<>();
	}
	/**
	 * Creates the State on demand; the tick and impact handlers use ACTIVE.get instead, so they
	 * never create empty states.
	 */
	private static State state(ServerLevel level){return ACTIVE.computeIfAbsent(level,k->new State());}
	static void cancel(ServerLevel level){ACTIVE.remove(level);}
	/**
	 * until is the game time at which periodic damage stops, and next is the game time of the next
	 * damage tick.
	 */
	private record Frost(LivingEntity target,LivingEntity caster,long until,long next){}
	private record Shield(LivingEntity owner,LivingEntity target,long until){}
	/**
	 * An expanding ring in the plane spanned by forward and side; normal limits how far off that
	 * plane a target may be, and struck stops a target from being hit twice by the same arc.
	 */
	private static final class Arc{
		final LivingEntity caster;
		final Vec3 origin;
		final Vec3 forward;
		final Vec3 side;
		final Vec3 normal;
		final Set<UUID> struck=new HashSet<>();
		final int ticks;int age;
		Arc(LivingEntity caster,Vec3 forward){
			this.caster=caster;
			this.forward=forward;
			// Starts 0.35 blocks below the caster's eye point.
			origin=caster.m_146892_().m_82520_(0,-0.35,0);
			side=arcSide(forward);
			normal=forward.m_82537_(side);
			ticks=caster instanceof Player?PLAYER_ARC_TICKS:ARC_TICKS;
		}
	}
	/**
	 * Builds a horizontal-ish axis perpendicular to forward by crossing it with world up. When
	 * forward is nearly vertical (|y| > 0.97), that cross product would approach zero, so the x
	 * axis is used instead. For example, forward (0,0,1) crossed with (0,1,0) gives (-1,0,0).
	 */
	public static Vec3 arcSide(Vec3 forward){
		Vec3 up=Math.abs(forward.f_82480_)>0.97?new Vec3(1,0,0):new Vec3(0,1,0);
		return forward.m_82537_(up).m_82541_();
	}
	/**
	 * A bolt has three modes. With ward set it flies to a ward core to recharge it. With target
	 * set it homes on that entity. Otherwise it flies straight along the direction captured at
	 * creation. guard marks golem shots.
	 */
	private static final class Bolt{
		final LivingEntity caster;final LivingEntity target;final Vec3 direction;final boolean guard;
		Vec3 position;DefenseArray.Core ward;double range;
		Bolt(LivingEntity caster,LivingEntity target,Vec3 position,boolean guard){
			this.caster=caster;this.target=target;this.position=position;this.guard=guard;
			direction=caster.m_20154_();
			// Remaining travel distance; tickBolt subtracts each step's length in every mode and
			// ends the bolt when it runs out.
			range=caster instanceof Player?42.0:64.0;
		}
	}
	private static final class Storm{
		final LivingEntity caster;
		final Vec3 center;
		final double sky;
		final int radius;
		final int duration;
		final List<Offset> front;
		final Set<UUID> affected=new HashSet<>();
		/**
		 * column indexes into front; columnY set to Integer.MAX_VALUE means the current column's
		 * starting height has not been read yet.
		 */
		int age;int column;int columnY=Integer.MAX_VALUE;
		Storm(LivingEntity caster,Vec3 center){
			this.caster=caster;
			this.center=center;
			boolean player=caster instanceof Player;
			radius=player?PLAYER_STORM_RADIUS:RADIUS;
			duration=player?180:DURATION;
			front=player?PLAYER_ICE_FRONT:ICE_FRONT;
			// The sky layer sits 32 (player) or 48 blocks above the center, capped 4 below the
			// level's upper build limit; its height is sent to clients in the storm packet.
			sky=Math.min(caster.m_9236_().m_151558_()-4,center.f_82480_+(player?32:48));
		}
	}
	private static final DustParticleOptions ICE=new DustParticleOptions(new Vector3f(.56F,.84F,1F),1.15F);
	private static final DustParticleOptions BOLT_CORE=new DustParticleOptions(new Vector3f(.74F,.94F,1F),2.35F);
	/**
	 * Rejects self, non-living and spectator targets, queens, guards and armor stands. A queen
	 * never targets players, and allies of the caster are excluded. Player against player is
	 * allowed only when player.m_7099_(other) returns true.
	 */
	public static boolean valid(LivingEntity caster,LivingEntity target){
		if(target==caster||!target.m_6084_()||target.m_5833_()||target instanceof SnowQueen||target instanceof SnowGuard||target instanceof ArmorStand||
			caster instanceof SnowQueen&&target instanceof Player||caster.m_7307_(target))return false;
		return!(caster instanceof Player player&&target instanceof Player other)||player.m_7099_(other);
	}
	public static void bolt(LivingEntity caster,LivingEntity target){
		if(!(caster.m_9236_() instanceof ServerLevel level)||!valid(caster,target))return;
		state(level).bolts.add(new Bolt(caster,target,caster.m_146892_(),false));
		level.m_5594_(null,caster.m_20183_(),SoundEvents.f_144243_,SoundSource.NEUTRAL,0.85f,1.25f);
	}
	/**
	 * Queues a target-less bolt with ward set, which tickBolt steers to the ward core instead of
	 * flying straight.
	 */
	static void chargeWard(SnowQueen queen,DefenseArray.Core ward,ServerLevel level){
		Bolt bolt=new Bolt(queen,null,queen.m_146892_(),false);
		bolt.ward=ward;
		state(level).bolts.add(bolt);
		level.m_5594_(null,queen.m_20183_(),SoundEvents.f_144243_,SoundSource.NEUTRAL,0.85F,1.25F);
	}
	/**
	 * There is a 60% chance to fire a bolt (homing if a target is given, straight otherwise); the
	 * rest of the time it fires an arc toward the target's box center or along the caster's look
	 * direction.
	 */
	public static void basic(LivingEntity caster,LivingEntity target){
		if(!(caster.m_9236_() instanceof ServerLevel level))return;
		if(caster.m_217043_().m_188501_()<0.6F){
			if(target!=null)bolt(caster,target);
			else{
				state(level).bolts.add(new Bolt(caster,null,caster.m_146892_(),false));
				level.m_5594_(null,caster.m_20183_(),SoundEvents.f_144243_,SoundSource.PLAYERS,1.1f,1.25f);
				level.m_5594_(null,caster.m_20183_(),SoundEvents.f_144205_,SoundSource.PLAYERS,0.85f,1.45f);
			}
			return;
		}
		Vec3 direction=target==null?caster.m_20154_():target.m_20191_().m_82399_().m_82546_(caster.m_146892_()).m_82541_();
		// A target whose center coincides with the eye point normalizes to a zero vector, which
		// would collapse the arc's basis, so the look direction is used instead.
		if(direction.m_82556_()<1.0E-3)direction=caster.m_20154_();
		Arc arc=new Arc(caster,direction);
		state(level).arcs.add(arc);
		// Sends the packet to clients within 120 blocks (96*1.25) of the arc origin.
		SpellNetwork.CHANNEL.send(PacketDistributor.NEAR.with(()->new PacketDistributor.TargetPoint(arc.origin.f_82479_,arc.origin.f_82480_,arc.origin.f_82481_,96*1.25,level.m_46472_())),
			new SpellNetwork.BossEffect(ARC_EFFECT,caster.m_19879_(),arc.origin,0,arc.ticks,caster instanceof Player,caster.m_19879_(),0,arc.forward));
		level.m_5594_(null,caster.m_20183_(),SoundEvents.f_12317_,SoundSource.NEUTRAL,1.35f,.75f);
		level.m_5594_(null,caster.m_20183_(),SoundEvents.f_11983_,SoundSource.NEUTRAL,0.85f,1.25f);
	}
	/**
	 * The bolt is owned by the queen, so validity and damage are judged against the queen, but it
	 * starts at the guard's eye and flies with the weaker guard settings.
	 */
	static void guardShot(SnowGuard guard,SnowQueen queen,LivingEntity target){
		if(!(guard.m_9236_() instanceof ServerLevel level)||!valid(queen,target))return;
		state(level).bolts.add(new Bolt(queen,target,guard.m_146892_(),true));
		level.m_5594_(null,guard.m_20183_(),SoundEvents.f_12473_,SoundSource.NEUTRAL,0.33f,1.3f);
	}
	public static void storm(LivingEntity caster,Vec3 center){
		if(!(caster.m_9236_() instanceof ServerLevel level))return;
		Storm storm=new Storm(caster,center);
		state(level).storms.add(storm);
		SpellNetwork.CHANNEL.send(PacketDistributor.NEAR.with(()->new PacketDistributor.TargetPoint(center.f_82479_,center.f_82480_,center.f_82481_,160,level.m_46472_())),
			new SpellNetwork.BossEffect(SKY_EFFECT,caster.m_19879_(),center,0,storm.duration,caster instanceof Player,caster.m_19879_(),0,new Vec3(0,storm.sky,0)));
		level.m_5594_(null,BlockPos.m_274446_(center),SoundEvents.f_144200_,SoundSource.WEATHER,1.8f,.6f);
		level.m_5594_(null,BlockPos.m_274446_(center),SoundEvents.f_11736_,SoundSource.WEATHER,1.6f,.65f);
		if(caster instanceof ServerPlayer player){
			MagicAdvancements.force(player,"root");
			MagicAdvancements.force(player,"frozen");
			level.m_5594_(null,player.m_20183_(),SoundEvents.f_144200_,SoundSource.PLAYERS,1.25f,.85f);
		}
	}
	/**
	 * put replaces any running shield of the same caster. Queens shield for 160 ticks, others for
	 * 65.
	 */
	public static void shield(LivingEntity caster,LivingEntity target){
		if(!(caster.m_9236_() instanceof ServerLevel level))return;
		int duration=caster instanceof SnowQueen?160:65;
		state(level).shields.put(caster.m_20148_(),new Shield(caster,target,level.m_46467_()+duration));
		Vec3 position=caster.m_20182_();
		SpellNetwork.CHANNEL.send(PacketDistributor.NEAR.with(()->new PacketDistributor.TargetPoint(position.f_82479_,position.f_82480_,position.f_82481_,96,level.m_46472_())),
			new SpellNetwork.BossEffect(SHIELD_EFFECT,caster.m_19879_(),position,0,duration,caster instanceof Player,caster.m_19879_(),target==null?0:target.m_19879_(),caster.m_20154_()));
		level.m_5594_(null,caster.m_20183_(),SoundEvents.f_144053_,SoundSource.NEUTRAL,1.1f,1.15f);
	}
	public static void golems(SnowQueen queen){
		if(!(queen.m_9236_() instanceof ServerLevel level))return;
		level.m_5594_(null,queen.m_20183_(),SoundEvents.f_12476_,SoundSource.NEUTRAL,1.6f,.75f);
		// Eight spawn points on a 3.6-block circle at 45-degree steps; for example i=2 gives angle
		// pi/2, about (0, 3.6) from the queen.
		for(int i=0;i<8;i++){
			double angle=i*Math.PI/4;
			BlockPos near=BlockPos.m_274561_(queen.m_20185_()+Math.cos(angle)*3.6,queen.m_20186_(),queen.m_20189_()+Math.sin(angle)*3.6);
			if(!level.m_46805_(near))continue;
			// Starts at whichever is lower, the queen's height or the surface heightmap, so guards
			// are not placed on treetops or high above the queen.
			int height=Math.min(near.m_123342_(),level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,near.m_123341_(),near.m_123343_()));
			BlockPos pos=new BlockPos(near.m_123341_(),height,near.m_123343_());
			// Drop the spawn point onto the ground below, at most 30 blocks.
			for(int j=0;j<30&&pos.m_123342_()>level.m_141937_()+1&&!level.m_8055_(pos.m_7495_()).m_280555_();j++)pos=pos.m_7495_();
			SnowGuard guard=SnowRegistry.GOLEM.get().m_20615_(level);
			// Spawning continues with the next point if the entity type yields no instance.
			if(guard==null)continue;
			guard.bind(queen);
			guard.m_6034_(pos.m_123341_()+0.5,pos.m_123342_(),pos.m_123343_()+0.5);
			guard.m_21153_(10);
			// The guard is added only when level.m_45786_ accepts it; otherwise it is dropped.
			if(level.m_45786_(guard))level.m_7967_(guard);
		}
	}
	/**
	 * Encases the target in temporary ice. Candidate blocks fill the target's box widened by 2
	 * horizontally, 1 below and 2 above; only replaceable, non-block-entity blocks within 4 blocks
	 * (squared 16) of the box center are changed. Then it deals a 10-point hit.
	 */
	public static void prison(SnowQueen queen,LivingEntity target){
		if(!(queen.m_9236_() instanceof ServerLevel level)||!valid(queen,target))return;
		AABB box=target.m_20191_();
		BlockPos start=BlockPos.m_274561_(box.f_82288_,box.f_82289_,box.f_82290_);
		// The 0.001 shrink keeps a box edge lying exactly on a block boundary from pulling in the
		// next block.
		BlockPos end=BlockPos.m_274561_(box.f_82291_-.001,box.f_82292_-.001,box.f_82293_-.001);
		for(BlockPos pos:BlockPos.m_121940_(start.m_7918_(-2,-1,-2),end.m_7918_(2,2,2))){
			if(!level.m_46805_(pos)||level.m_151570_(pos))continue;
			if(CathedralTerrainProtection.blocked(level,pos,queen))continue;
			BlockState old=level.m_8055_(pos);
			if(pos.m_203193_(box.m_82399_())<=16&&old.m_247087_()&&!old.m_155947_()){
				// One in five positions gets the first block type and the rest get the second,
				// each placed for 160 ticks.
				Block block=level.f_46441_.m_188503_(5)==0?Blocks.f_50568_:Blocks.f_50354_;
				TemporaryQueenIce.place(level,pos,old,block.m_49966_(),160);
			}
		}
		hit(state(level),queen,target,10);
		send(level,ParticleTypes.f_175821_,box.m_82399_(),78,1.8,.18);
		level.m_5594_(null,target.m_20183_(),SoundEvents.f_11986_,SoundSource.HOSTILE,1.65f,.55f);
		level.m_5594_(null,target.m_20183_(),SoundEvents.f_144205_,SoundSource.HOSTILE,1.3f,.78f);
	}
	private static void hit(State state,LivingEntity caster,LivingEntity target,float amount){
		hit(state,caster,target,amount,DEBUFF_TICKS);
	}
	/**
	 * For a player caster, the chill lasts 200 ticks (400 for storm hits) with amplifiers 2 and 1;
	 * for any other caster it lasts the given duration with amplifiers 4 and 4.
	 */
	private static void hit(State state,LivingEntity caster,LivingEntity target,float amount,int duration){
		if(!valid(caster,target))return;
		if(caster.m_9236_() instanceof ServerLevel level&&DefenseArray.protectsSpellPoint(level,target.m_20182_(),caster.m_20182_()))return;
		boolean player=caster instanceof Player;
		long now=target.m_9236_().m_46467_();
		chill(target,caster,player?duration==STORM_DEBUFF_TICKS?400:FROST_TICKS:duration,player?2:4,player?1:4);
		Frost old=state.frost.get(target.m_20148_());
		// A player's frost never overrides a running frost from a non-player caster.
		if(old==null||!player||old.caster instanceof Player)state.frost.put(target.m_20148_(),new Frost(target,caster,now+(player?120:200),old==null?now+20:old.next));
		// Damage is scaled by max health. With amount 10 against 20 max health, a non-player deals
		// 10+6.6=16.6 and a player deals 6+2.8=8.8, before the ICE power scaling. Storm hits pass
		// 0, leaving only the health part.
		damage(caster,target,player?amount*.6f+target.m_21233_()*.14f:amount+target.m_21233_()*.33f);
	}
	private static void chill(LivingEntity target,LivingEntity source,int ticks,int slow,int weakness){
		target.m_147207_(new MobEffectInstance(MobEffects.f_19597_,ticks,slow),source);
		target.m_147207_(new MobEffectInstance(MobEffects.f_19613_,ticks,weakness),source);
	}
	/**
	 * Used when there is no caster: a 40-tick chill with amplifiers 1 and 0, and damage from the
	 * target's own generic source.
	 */
	static void wardHit(LivingEntity target,float damage){
		chill(target,null,40,1,0);
		damage(null,target,damage);
	}
	private static void damage(LivingEntity caster,LivingEntity target,float amount){
		// Marks the target for 25 ticks so a death in that window can roll the heart drop.
		if(caster instanceof SnowQueen)target.getPersistentData().m_128356_(MARK,target.m_9236_().m_46467_()+25);
		DamageSource source=caster==null?target.m_269291_().m_269109_():caster.m_269291_().m_269104_(caster,caster);WardManager.forceLoss(target,MagicPower.ICE.damage(amount),source);
	}
	/**
	 * Returns true when the bolt should be removed. Each tick it computes the step end for its
	 * mode, checks the defense array, draws particles along the step, applies any hit and advances
	 * position and range.
	 */
	private static boolean tickBolt(ServerLevel level,State state,Bolt bolt){
		if(!bolt.caster.m_6084_()||bolt.caster.m_9236_()!=level)return true;
		LivingEntity hit=null;boolean block=false;boolean recharge=false;Vec3 end;
		// A ward bolt ends if the core is removed, is in another level or no longer needs charge.
		// It moves 5 blocks per tick and snaps to the core once within 5 (squared 25), which
		// triggers the recharge.
		if(bolt.ward!=null){if(bolt.ward.m_58901_()||bolt.ward.m_58904_()!=level||!bolt.ward.needsQueenCharge())return true;Vec3 to=bolt.ward.center().m_82546_(bolt.position);recharge=to.m_82556_()<=25;end=recharge?bolt.ward.center():bolt.position.m_82549_(to.m_82541_().m_82490_(5));}
		else if(bolt.target!=null){
			// A homing bolt ends if the target becomes invalid, leaves the level or gets more than
			// 96 blocks (squared 9216) from the caster.
			if(!valid(bolt.caster,bolt.target)||bolt.target.m_9236_()!=level||bolt.target.m_20280_(bolt.caster)>96*96)return true;
			Vec3 to=bolt.target.m_20191_().m_82399_().m_82546_(bolt.position);double radius=bolt.guard?3.5:5;
			// Steps are 3.5 for guards and 5 otherwise. For example, a guard bolt 10 away moves to
			// 6.5 away, then to 3, and hits on the third tick.
			if(to.m_82556_()<=radius*radius){hit=bolt.target;end=bolt.position.m_82549_(to);}else end=bolt.position.m_82549_(to.m_82541_().m_82490_(radius));
		}else{
			// A straight bolt steps 3.6 (player) or 5, capped by the remaining range, stops at the
			// first colliding block and hits the nearest valid entity along the step.
			end=bolt.position.m_82549_(bolt.direction.m_82490_(Math.min(bolt.caster instanceof Player?3.6:5,bolt.range)));
			if(!level.m_46805_(BlockPos.m_274446_(end)))return true;
			BlockHitResult result=level.m_45547_(new ClipContext(bolt.position,end,ClipContext.Block.COLLIDER,ClipContext.Fluid.NONE,bolt.caster));
			if(result.m_6662_()==HitResult.Type.BLOCK){end=result.m_82450_();block=true;}
			// best starts at the step's squared length, so only entities met within the step
			// qualify, and each closer one replaces the last.
			double best=bolt.position.m_82557_(end);
			for(LivingEntity target:level.m_6443_(LivingEntity.class,new AABB(bolt.position,end).m_82400_(.45),target->valid(bolt.caster,target))){
				AABB box=target.m_20191_().m_82400_(.23);
				// A bolt already inside the widened box hits at its current position.
				Optional<Vec3> point=box.m_82390_(bolt.position)?Optional.of(bolt.position):box.m_82371_(bolt.position,end);
				if(point.isPresent()&&point.get().m_82557_(bolt.position)<=best){best=point.get().m_82557_(bolt.position);hit=target;}
			}
			// The end is pulled back to the hit distance so the particle trail stops at the
			// entity.
			if(hit!=null)end=bolt.position.m_82549_(bolt.direction.m_82490_(Math.sqrt(best)));
		}
		Vec3 travel=end.m_82546_(bolt.position);
		// Non-ward bolts can be intercepted by the defense array with a radius of 4 for guard
		// shots and 10 for others, which ends them silently.
		if(bolt.ward==null&&DefenseArray.interceptSpell(level,bolt.caster.m_20182_(),bolt.position,end,bolt.guard?4:10))return true;
		// Five evenly spaced particle points cover the segment moved this tick.
		for(int i=1;i<=5;i++){
			Vec3 point=bolt.position.m_82549_(travel.m_82490_(i/5.0));
			if(bolt.guard)send(level,ParticleTypes.f_123754_,point,1,.065,.018);
			else if(bolt.caster instanceof Player){
				send(level,ICE,point,2,.23,.027);
				send(level,ParticleTypes.f_175821_,point,2,.28,.04);
			}else{
				send(level,BOLT_CORE,point,2,.2,.022);
				send(level,ICE,point,4,.43,.04);
				send(level,ParticleTypes.f_175821_,point,5,.49,.055);
			}
		}
		// The recharge runs after the particles, so the final approach is still drawn.
		if(recharge){
			bolt.ward.rechargeByQueen();
			return true;
		}
		if(hit!=null){
			// Guard shots deal a flat 4 with no chill or frost; other bolts use the full hit with
			// 10.
			if(bolt.guard)damage(bolt.caster,hit,4);else hit(state,bolt.caster,hit,10);
			send(level,bolt.guard?ParticleTypes.f_123754_:ParticleTypes.f_175821_,end,bolt.guard?5:bolt.caster instanceof Player?18:42,bolt.guard?.4:.85,.12);
			level.m_5594_(null,BlockPos.m_274446_(end),SoundEvents.f_12481_,SoundSource.NEUTRAL,.55f,1.15f);
		}else if(block)send(level,ParticleTypes.f_175821_,end,12,.22,.1);
		bolt.position=end;bolt.range-=travel.m_82553_();
		// The small tolerance ends a bolt whose range rounds to zero.
		return hit!=null||block||bolt.range<=0.0001;
	}
	/**
	 * Each tick, targets whose horizontal-plane distance falls between age*2.4 and (age+1)*2.4
	 * blocks are hit. The search box is the origin widened by the new radius plus 4.
	 */
	private static boolean tickArc(ServerLevel level,State state,Arc arc){
		if(!arc.caster.m_6084_()||arc.caster.m_9236_()!=level)return true;
		double from=arc.age*ARC_SPEED;
		double to=++arc.age*ARC_SPEED;
		AABB volume=new AABB(arc.origin,arc.origin).m_82400_(to+4);
		for(LivingEntity target:level.m_6443_(LivingEntity.class,volume,candidate->valid(arc.caster,candidate)&&!arc.struck.contains(candidate.m_20148_()))){
			Vec3 relative=target.m_20191_().m_82399_().m_82546_(arc.origin);
			// longitudinal is the distance ahead of the origin along forward. radial is the
			// distance within the arc plane, built from the forward and side components.
			double longitudinal=relative.m_82526_(arc.forward),radial=Math.hypot(longitudinal,relative.m_82526_(arc.side));
			// Tolerances grow with target width (at least 0.5). Allowed distance from the plane is
			// 1.45 for players and 2.25 for others, plus that width.
			double inside=Math.max(.5,target.m_20205_()*.5),height=(arc.caster instanceof Player?1.45:2.25)+inside;
			// Only targets inside the ring swept this tick, in front of the caster and near the arc plane.
			if(longitudinal<-inside||radial<from-inside||radial>to+inside||Math.abs(relative.m_82526_(arc.normal))>height)continue;
			// Recording the UUID before hitting keeps a target inside the ring on later ticks from
			// being hit again.
			arc.struck.add(target.m_20148_());
			hit(state,arc.caster,target,10);
		}
		// A player arc ends after 12 ticks, when its radius reaches 28.8 blocks.
		return arc.age>=arc.ticks;
	}
	/**
	 * Entities are scanned on ticks 1, 6, 11 and so on while the duration lasts. The storm is
	 * removed only after its duration has passed and freezing has covered every column of its
	 * front, or immediately if the caster dies.
	 */
	private static boolean tickStorm(ServerLevel level,State state,Storm storm){
		if(!storm.caster.m_6084_())return true;
		storm.age++;
		if(storm.age<=storm.duration&&storm.age%5==1){
			// The box spans the radius horizontally and the level's m_141928_() height above and
			// below the center; the circular test follows.
			AABB volume=new AABB(storm.center,storm.center).m_82377_(storm.radius,level.m_141928_(),storm.radius);
			for(LivingEntity target:level.m_6443_(LivingEntity.class,volume,entity->valid(storm.caster,entity))){
				double x=target.m_20185_()-storm.center.f_82479_,z=target.m_20189_()-storm.center.f_82481_;
				// affected.add runs last, so an entity skipped for protection or distance is not
				// marked and can still be hit on a later scan. Each entity is hit at most once per
				// storm.
				if(x*x+z*z<=storm.radius*storm.radius&&!DefenseArray.protectsSpellPoint(level,target.m_20182_(),storm.caster.m_20182_())&&storm.affected.add(target.m_20148_()))hit(state,storm.caster,target,0,STORM_DEBUFF_TICKS);
			}
		}
		freezeExposed(level,storm);
		return storm.age>=storm.duration&&storm.column>=storm.front.size();
	}
	// Freezes exposed blocks column by column along the growing front, limited by a block budget and a short time slice per tick.
	private static void freezeExposed(ServerLevel level,Storm storm){
		// The front radius grows 0.52 blocks per tick up to the storm radius. A non-player storm
		// reaches 96 at about tick 185, and a player storm reaches 64 at about tick 124.
		double leading=Math.min(storm.radius,storm.age*.52);
		// At most 24,000 block checks and about 2.4 ms per call; the rest carries over to the next
		// tick through column and columnY.
		int left=24_000;
		// When set, blocks are placed temporarily and restored after 400 ticks; otherwise they are
		// set permanently.
		boolean preserve=ArtifactConfig.RESTORE_BLIZZARD_BLOCKS.get();
		long deadline=System.nanoTime()+2_400_000;
		BlockPos.MutableBlockPos pos=new BlockPos.MutableBlockPos();
		BlockPos.MutableBlockPos check=new BlockPos.MutableBlockPos();
		while(left>0&&storm.column<storm.front.size()&&System.nanoTime()<deadline){
			Offset offset=storm.front.get(storm.column);
			// The front is sorted nearest first, so the first column beyond the front radius ends
			// this tick's work.
			if(offset.d>leading*leading)break;
			int x=(int)Math.floor(storm.center.f_82479_)+offset.x,z=(int)Math.floor(storm.center.f_82481_)+offset.z;
			LevelChunk chunk=level.m_7726_().m_7131_(x>>4,z>>4);
			// Columns whose chunk is not returned are skipped for good.
			if(chunk==null){
				storm.column++;
				storm.columnY=Integer.MAX_VALUE;
				continue;
			}
			// Scanning begins at the column's world-surface height and resumes downward from
			// columnY on later ticks.
			if(storm.columnY==Integer.MAX_VALUE)storm.columnY=chunk.m_5885_(Heightmap.Types.WORLD_SURFACE,x&15,z&15);
			// Up to 32 blocks per pass; every block checked counts against the budget, even when
			// skipped.
			for(int i=0;i<32&&left>0&&storm.columnY>=level.m_141937_();i++,left--){
				pos.m_122178_(x,storm.columnY--,z);
				BlockState state=chunk.m_8055_(pos);
				// Skips air, blocks already of the three placed types, block entities, blocks with
				// negative hardness, blocks with no air neighbor and protected positions.
				if(state.m_60795_()||state.m_60713_(Blocks.f_50568_)||state.m_60713_(Blocks.f_50126_)||state.m_60713_(Blocks.f_50354_)||state.m_155947_()||state.m_60800_(level,pos)<0||!touchesAir(level,pos,check)||CathedralTerrainProtection.blocked(level,pos,storm.caster))continue;
				// One in four blocks gets the first type. The rest get the second type only for
				// permanent, non-queen storms, and otherwise the third.
				BlockState replacement=level.f_46441_.m_188503_(4)==0?Blocks.f_50568_.m_49966_():!preserve&&!(storm.caster instanceof SnowQueen)?Blocks.f_50126_.m_49966_():Blocks.f_50354_.m_49966_();
				if(preserve)TemporaryQueenIce.place(level,pos,state,replacement,20*20);
				else level.m_7731_(pos,replacement,2);
			}
			// A column is finished once the scan drops below the level's minimum height; the
			// sentinel makes the next column read its own surface height.
			if(storm.columnY<level.m_141937_()){
				storm.column++;
				storm.columnY=Integer.MAX_VALUE;
			}
		}
	}
	private static final Direction[] FACES={Direction.UP,Direction.DOWN,Direction.NORTH,Direction.SOUTH,Direction.EAST,Direction.WEST};
	/**
	 * A neighbor counts as air if it is air in a chunk that is present; a neighbor outside the
	 * build height counts only when it lies above.
	 */
	private static boolean touchesAir(ServerLevel level,BlockPos pos,BlockPos.MutableBlockPos cursor){
		for(Direction face:FACES){
			cursor.m_122159_(pos,face);
			if(level.m_151570_(cursor)){
				if(face==Direction.UP)return true;
				continue;
			}
			LevelChunk chunk=level.m_7726_().m_7131_(cursor.m_123341_()>>4,cursor.m_123343_()>>4);
			if(chunk!=null&&chunk.m_8055_(cursor).m_60795_())return true;
		}
		return false;
	}
	/**
	 * Ends the shield when the owner dies, changes level or its time runs out. Otherwise it tests
	 * projectiles within 7 blocks of the owner over the segment from one velocity step back to one
	 * step ahead.
	 */
	private static boolean tickShield(ServerLevel level,Shield shield){
		if(!shield.owner.m_6084_()||shield.owner.m_9236_()!=level||level.m_46467_()>=shield.until)return true;
		for(Projectile projectile:level.m_45976_(Projectile.class,shield.owner.m_20191_().m_82400_(7.0))){
			Vec3 velocity=projectile.m_20184_();
			reflect(level,shield,projectile,projectile.m_20182_().m_82546_(velocity),projectile.m_20182_().m_82549_(velocity));
		}
		return false;
	}
	// Bounces a projectile that crosses the shield disc in front of the owner back along the shield normal.
	private static boolean reflect(ServerLevel level,Shield shield,Projectile projectile,Vec3 previous,Vec3 current){
		// Projectiles owned by the shield owner, a guard or a queen are never reflected, which
		// also keeps an already reflected projectile from being bounced again by the same owner's
		// shield.
		if(projectile.m_19749_()==shield.owner||projectile.m_19749_() instanceof SnowGuard||projectile.m_19749_() instanceof SnowQueen)return false;
		Vec3 eye=shield.owner.m_146892_();
		// The disc faces the living target if there is one, otherwise the owner's look direction,
		// and sits 2.5 blocks ahead of the eye.
		Vec3 forward=shield.target!=null&&shield.target.m_6084_()?shield.target.m_20191_().m_82399_().m_82546_(eye).m_82541_():shield.owner.m_20154_();
		Vec3 center=eye.m_82549_(forward.m_82490_(2.5));
		Vec3 velocity=projectile.m_20184_();
		double approaching=velocity.m_82526_(forward),oldSide=previous.m_82546_(center).m_82526_(forward),newSide=current.m_82546_(center).m_82526_(forward);
		// The projectile must be moving toward the owner and cross the disc plane from in front
		// (oldSide >= 0) to behind it (newSide <= 0).
		if(approaching>=0||oldSide<0||newSide>0||newSide>=oldSide)return false;
		// Finds where the path crosses the plane; for example oldSide 0.6 and newSide -0.2 give
		// 0.6/0.8 = 0.75 of the way along.
		Vec3 point=previous.m_165921_(current,oldSide/(oldSide-newSide));
		double radius=shield.owner instanceof Player?PLAYER_SHIELD_RADIUS:2.3;
		// The crossing must fall within the disc radius: 1.65 for player owners and 2.3 otherwise.
		if(point.m_82557_(center)>radius*radius)return false;
		level.m_5594_(null,BlockPos.m_274446_(point),SoundEvents.f_144245_,SoundSource.NEUTRAL,.9f,1.3f);
		projectile.m_146884_(point.m_82549_(forward.m_82490_(.12)));
		projectile.m_5602_(shield.owner);
		// Mirrors the velocity with v - 2(v·n)n and speeds it up by 10%; for example (0,0,-2)
		// against forward (0,0,1) becomes (0,0,2.2).
		projectile.m_20256_(velocity.m_82546_(forward.m_82490_(2*approaching)).m_82490_(1.1));
		projectile.f_19812_=true;projectile.f_19864_=true;
		return true;
	}
	@SubscribeEvent
	public static void beforeProjectileHit(ProjectileImpactEvent event){
		Projectile projectile=event.getProjectile();
		if(!(projectile.m_9236_() instanceof ServerLevel level))return;
		if(!(event.getRayTraceResult() instanceof EntityHitResult entityHit))return;
		State state=ACTIVE.get(level);
		if(state==null)return;
		for(Shield shield:state.shields.values()) if(shield.until>level.m_46467_()&&shield.owner.m_6084_()&&reflect(level,shield,projectile,projectile.m_20182_(),entityHit.m_82450_())){
			event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
			return;
		}
	}
	private static void send(ServerLevel level,ParticleOptions particle,Vec3 center,int count,double spread,double speed){level.m_8767_(particle,center.f_82479_,center.f_82480_,center.f_82481_,count,spread,spread,spread,speed);}
	@SubscribeEvent
	public static void tick(TickEvent.LevelTickEvent event){
		if(event.phase!=TickEvent.Phase.END||!(event.level instanceof ServerLevel level)||!TimeMagic.step(level))return;
		State state=ACTIVE.get(level);
		if(state==null)return;
		state.bolts.removeIf(bolt->tickBolt(level,state,bolt));
		state.arcs.removeIf(arc->tickArc(level,state,arc));
		state.storms.removeIf(storm->tickStorm(level,state,storm));
		state.shields.values().removeIf(shield->tickShield(level,shield));
		long now=level.m_46467_();
		for(var iterator=state.frost.entrySet().iterator();iterator.hasNext();){
			var entry=iterator.next();
			Frost frost=entry.getValue();
			// Frost entries end when the target dies, changes level or the timer expires.
			if(!frost.target.m_6084_()||frost.target.m_9236_()!=level||now>=frost.until){
				iterator.remove();
				continue;
			}
			if(now>=frost.next){
				// Frost deals 2 (player caster) or 4 every 20 ticks; setValue reschedules the tick
				// without disturbing the iterator.
				damage(frost.caster,frost.target,frost.caster instanceof Player?2f:4f);
				entry.setValue(new Frost(frost.target,frost.caster,frost.until,now+20));
			}
		}
	}
	@SubscribeEvent
	public static void friendlyReflection(LivingAttackEvent event){
		// Cancels damage to players from projectiles whose owner is a queen, including projectiles
		// that a queen's shield reflected and took over.
		if(event.getEntity() instanceof Player&&event.getSource().m_7639_() instanceof SnowQueen&&event.getSource().m_7640_() instanceof Projectile)event.setCanceled(true);
	}
	@SubscribeEvent
	public static void login(PlayerEvent.PlayerLoggedInEvent event){if(event.getEntity() instanceof ServerPlayer player)IceStaff.sync(player);}
	@SubscribeEvent
	public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event){if(event.getEntity() instanceof ServerPlayer player)IceStaff.sync(player);}
	@SubscribeEvent
	public static void drops(LivingDropsEvent event){
		LivingEntity dead=event.getEntity();
		// Adds a heart with 5% chance when a queen kills a target whose mark has not yet expired.
		if(dead.getPersistentData().m_128441_(MARK)&&dead.getPersistentData().m_128454_(MARK)>=dead.m_9236_().m_46467_()&&event.getSource().m_7639_() instanceof SnowQueen&&dead.m_217043_().m_188501_()<.05f)event.getDrops().add(new ItemEntity(dead.m_9236_(),dead.m_20185_(),dead.m_20186_(),dead.m_20189_(),new ItemStack(SnowRegistry.HEART.get())));
	}
	@SubscribeEvent
	public static void unload(LevelEvent.Unload event){if(event.getLevel() instanceof ServerLevel level)ACTIVE.remove(level);}
	@SubscribeEvent
	public static void stop(ServerStoppedEvent event){ACTIVE.clear();}
	private SnowMagic(){}
}
