/*
 * Adds a placeable ward block whose block entity keeps a sphere around itself free of hostile mobs
 * and incoming attacks, paid for out of a stored energy pool. Server-side cores record themselves
 * in a shared weak set. Static hooks for spawns, attacks and spell paths query that set and charge
 * the matching core. Each core turns fuel items into energy, pays upkeep every 20 ticks, pushes
 * hostiles out, deletes projectiles that cross its shell, and switches off when its energy reaches
 * zero. A container menu exposes the fuel slots, energy, radius and flags, and takes button ids
 * that change them.
 */
package dev.brilato;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "brilato")
public final class DefenseArray {
public static final DeferredRegister<Block> BLOCKS=DeferredRegister.create(ForgeRegistries.BLOCKS,"brilato");
public static final RegistryObject<Block> BLOCK=BLOCKS.register("defense_array",ArrayBlock::new);
public static final DeferredRegister<Item> ITEMS=DeferredRegister.create(ForgeRegistries.ITEMS,"brilato");
public static final RegistryObject<Item> ITEM=ITEMS.register("defense_array",()->new BlockItem(BLOCK.get(),new Item.Properties()));
public static final DeferredRegister<BlockEntityType<?>> ENTITIES=DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES,"brilato");
public static final RegistryObject<BlockEntityType<Core>> CORE=ENTITIES.register("defense_array",()->BlockEntityType.Builder.m_155273_(Core::new,BLOCK.get()).m_58966_(null));
public static final DeferredRegister<MenuType<?>> MENUS=DeferredRegister.create(ForgeRegistries.MENU_TYPES,"brilato");
public static final RegistryObject<MenuType<Menu>> MENU=MENUS.register("defense_array",()->IForgeMenuType.create((id,inventory,buf)->new Menu(id,inventory,(Core)inventory.f_35978_.m_9236_().m_7702_(buf.m_130135_()))));
/**
 * Filled by onLoad and tick and emptied by setRemoved. Weak keys let a core that is never removed
 * disappear once it is no longer referenced. join and blocks iterate a copy of the set.
 */
private static final Set<Core> LOADED=Collections.newSetFromMap(new WeakHashMap<>());
/**
 * 1,000,000 is below 2^20, so the energy value fits in the two 16-bit halves that the menu syncs.
 */
static final int CAPACITY=1_000_000;
static boolean protectsTerrain(Level level,BlockPos pos,Vec3 source) {
return protectsSpellPoint(level,Vec3.m_82512_(pos),source);}
/**
 * True when an active core with energy in the same level holds the point but not the source. It is
 * always false on the client or when the source is null.
 */
static boolean protectsSpellPoint(Level level,Vec3 point,Vec3 source) {
if(level.f_46443_||source==null)return false;
for(Core core:LOADED)if(core.m_58904_()==level&&core.active&&core.energy>0&&core.inside(point)&&!core.inside(source))return true;
return false;}
/**
 * Finds the nearest shell the spell path meets. Cores that contain the spell point are skipped. A
 * core that contains start costs reach 0, so it wins over any crossing further along the path.
 * Reach is a squared distance, which is enough for comparing cores.
 */
static boolean interceptSpell(ServerLevel level,Vec3 spell,Vec3 start,Vec3 end,float damage){
Core best=null;
Vec3 impact=null;
double distance=Double.POSITIVE_INFINITY;
for(Core core:LOADED){
if(core.m_58904_()!=level||!core.active||core.energy<=0||core.inside(spell))continue;
boolean starts=core.inside(start);
Vec3 point=starts?core.boundaryPoint(spell,start):core.boundaryPoint(start,end);
// the segment never crosses this shell
if(!starts&&!core.inside(end)&&point.m_82557_(end)<1.0E-5D)continue;
double reach=starts?0D:point.m_82557_(start);
if(reach<distance){
distance=reach;
best=core;
impact=point;}}
if(best==null)return false;
// Cost is twice the damage, rounded up, and at least 1; damage 3.2 gives ceil(6.4)=7, damage 0
// gives 1.
best.spend(Math.max(1,(int)Math.ceil(damage*2f)));
best.impact(impact,true);
return true;}
/**
 * Guardian entities never count as hostile, even when they are also an Enemy or in the monster
 * category.
 */
public static boolean hostile(Entity entity) {
return !(entity instanceof VoidArts.Guardian)&&
        (entity instanceof Enemy||entity.m_6095_().m_20674_()==MobCategory.MONSTER);}
public static boolean exempt(Entity entity) {return entity.getPersistentData().m_128471_("stmArrayExempt");}
/**
 * A return of 0 means the item is not fuel; the slot filter, the automation handler and
 * shift-click moves all rely on this.
 */
public static int fuel(ItemStack stack) {
Item i=stack.m_41720_();
if(i==Items.f_42416_)return 10;
if(i==Items.f_42417_)return 15;
if(i==Items.f_42415_)return 21;
if(i==Items.f_42418_)return 40;
if(i==Items.f_42616_)return 20;
if(i==Items.f_41913_)return 90;
if(i==Items.f_41912_)return 135;
if(i==Items.f_41959_)return 189;
if(i==Items.f_42791_)return 360;
if(i==Items.f_42110_)return 180;
return 0;}
/**
 * The tag written here is what the rest of the code checks; the enchantment and name only change
 * how the gem looks.
 */
public static ItemStack gem() {
ItemStack stack=new ItemStack(Items.f_42616_);
stack.m_41784_().m_128379_("stmExemptionGem",true);
stack.m_41663_(Enchantments.f_44986_,1);
stack.m_41714_(Component.m_237115_("item.brilato.exemption_gem"));
return stack;}
/**
 * Takes one item from the held stack and puts a gem in the hand; the rest goes to the inventory or
 * is dropped when it does not fit. A held stack of 5 leaves a gem in the hand and 4 elsewhere.
 */
private static void convertGem(Player player,InteractionHand hand){
ItemStack used=player.m_21120_(hand);
used.m_41774_(1);
ItemStack remaining=used.m_41777_();
player.m_21008_(hand,gem());
if(!remaining.m_41619_()&&!player.m_150109_().m_36054_(remaining))player.m_36176_(remaining,false);}
/**
 * Runs at highest priority, and cancelling the event keeps the block's own use action from running
 * for these two gestures. The main-hand staff charges the core; sneaking with an unmarked item
 * converts it into a gem.
 */
@SubscribeEvent(priority=EventPriority.HIGHEST)
public static void gemBlock(PlayerInteractEvent.RightClickBlock e){
Player p=e.getEntity();
ItemStack held=p.m_21120_(e.getHand());
if(e.getHand()==InteractionHand.MAIN_HAND&&
        held.m_150930_(SnowRegistry.STAFF.get())&&
        e.getLevel().m_8055_(e.getPos()).m_60713_(BLOCK.get())){
e.setCanceled(true);
e.setCancellationResult(InteractionResult.m_19078_(e.getLevel().f_46443_));
if(p instanceof ServerPlayer sp&&e.getLevel().m_7702_(e.getPos()) instanceof Core core)
core.chargeFromStaff(sp,held);
return;}
if(p.m_6144_()&&e.getLevel().m_8055_(e.getPos()).m_60713_(BLOCK.get())&&
        held.m_150930_(Items.f_42616_)){
e.setCanceled(true);
e.setCancellationResult(InteractionResult.m_19078_(e.getLevel().f_46443_));
if(!e.getLevel().f_46443_&&!held.m_41784_().m_128471_("stmExemptionGem"))
convertGem(p,e.getHand());}}
public static final class ArrayBlock extends BaseEntityBlock {
/**
 * Each state of this block gets a Core block entity through the method below.
 */
ArrayBlock(){super(Properties.m_60926_(Blocks.f_50273_).m_60955_());}
public RenderShape m_7514_(BlockState state){return RenderShape.MODEL;}
public BlockEntity m_142194_(BlockPos pos,BlockState state){return new Core(pos,state);}
/**
 * On the client the ticker only moves animation one step toward zero each tick; all other
 * behaviour runs in Core.tick on the server.
 */
public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level,BlockState state,BlockEntityType<T> type){
return BaseEntityBlock.m_152132_(type,CORE.get(),(l,p,s,core)->{
        if(l.f_46443_){
if(core.animation>0)core.animation--;
else if(core.animation<0)core.animation++;}
else core.tick();});}
/**
 * Only the main hand reacts. On the server, sneaking with an unmarked item converts it into a gem;
 * any other use opens the menu.
 */
public InteractionResult m_6227_(BlockState state,Level level,BlockPos pos,Player player,InteractionHand hand,BlockHitResult hit){
if(hand!=InteractionHand.MAIN_HAND)return InteractionResult.PASS;
if(!level.f_46443_&&player instanceof ServerPlayer sp&&level.m_7702_(pos) instanceof Core core){
ItemStack used=player.m_21120_(hand);
if(player.m_6144_()&&used.m_150930_(Items.f_42616_)&&!used.m_41784_().m_128471_("stmExemptionGem"))convertGem(player,hand);
else NetworkHooks.openScreen(sp,core,pos);}
return InteractionResult.m_19078_(level.f_46443_);}
public void m_6810_(BlockState state,Level level,BlockPos pos,BlockState newState,boolean moving){
// Runs only when the block becomes a different block, so state changes keep the inventory. The
// core is stopped and all 9 fuel slots are dropped.
if(!state.m_60713_(newState.m_60734_())&&level.m_7702_(pos) instanceof Core core){
core.stop();
for(int i=0;i<9;i++)Containers.m_18992_(level,pos.m_123341_(),pos.m_123342_(),pos.m_123343_(),core.items.getStackInSlot(i));}
super.m_6810_(state,level,pos,newState,moving);}}
public static final class Core extends BlockEntity implements MenuProvider {
/**
 * The newest 12 shell hits, each with angle, height, latitude, time and a projectile flag; they
 * are saved and sent to clients.
 */
public final List<CompoundTag> impacts=new ArrayList<>();
/**
 * Game-time ticks; lastContact and lastImpactSound are not saved, so they start at 0 after a load.
 */
public long flashUntil,lastContact,purgeUntil,lastImpactSound;
/**
 * Fractional upkeep carried between payments; it stays in [0,1) after each payment and is clamped
 * to [0,1] on load.
 */
private double maintenanceDebt;
/**
 * Loaded radii are clamped to 8..96, the same range as the menu's radius buttons.
 */
public int energy,radius=24,animation;
public boolean active,reflect;
/**
 * Server ticks since the core was created; not saved, it drives the 20-tick upkeep and sync
 * cadence.
 */
private int ticks;
/**
 * Nine fuel slots that accept only items with fuel above 0; any change marks the block entity
 * dirty so it is saved.
 */
public final ItemStackHandler items=new ItemStackHandler(9){public boolean isItemValid(int slot,ItemStack s){return fuel(s)>0;}protected void onContentsChanged(int slot){Core.this.m_6596_();}};
// exposed to automation: burns inserted fuel straight into energy
private final IItemHandler fuelInput=new IItemHandler(){
public int getSlots(){return 1;}
// Always reports an empty slot, and extractItem returns nothing, because inserted fuel is burned
// at once.
public ItemStack getStackInSlot(int slot){return ItemStack.f_41583_;}
public int getSlotLimit(int slot){return 64;}
public boolean isItemValid(int slot,ItemStack stack){return fuel(stack)>0;}
public ItemStack extractItem(int slot,int amount,boolean simulate){return ItemStack.f_41583_;}
public ItemStack insertItem(int slot,ItemStack stack,boolean simulate){
int each=fuel(stack);
if(each==0)return stack;
// Inserts only as many items as fit under CAPACITY. With 64 items worth 10 and energy 999,500,
// (500)/10=50 are burned and 14 are returned.
int count=Math.min(stack.m_41613_(),(CAPACITY-energy)/each);
if(count<=0)return stack;
if(!simulate){
energy+=count*each;
sync();}
ItemStack leftover=stack.m_41777_();
leftover.m_41774_(count);
return leftover;}};
/**
 * Invalidated in setRemoved and rebuilt in reviveCaps.
 */
private LazyOptional<IItemHandler> cap=LazyOptional.of(()->fuelInput);
Core(BlockPos pos,BlockState state){super(CORE.get(),pos,state);}
public Vec3 center(){return Vec3.m_82512_(f_58858_);}
/**
 * Strict comparison on squared distance, so a point exactly on the shell counts as outside.
 */
public boolean inside(Vec3 point){return point.m_82546_(center()).m_82556_()<radius*radius;}
/**
 * The persistent flag makes this run once per core. floorMod keeps the added part in 0..750,000,
 * so energy lands in 250,000..1,000,000; seed -1 gives 750,000 and energy 1,000,000.
 */
void initCastleWard(long seed){
if(getPersistentData().m_128471_("stmQueenCastleWard"))return;
getPersistentData().m_128379_("stmQueenCastleWard",true);
energy=250_000+(int)Math.floorMod(seed,750_001L);
radius=48;
reflect=true;
active=true;
sync();}
boolean needsQueenCharge(){return getPersistentData().m_128471_("stmQueenCastleWard")&&energy<200_000;}
/**
 * Only ward cores under 200,000 energy are recharged; they are switched back on and gain 800,000,
 * clamped to CAPACITY.
 */
void rechargeByQueen(){
if(!needsQueenCharge())return;
active=true;
addIceCharge(800_000);}
/**
 * Returns early at full energy or when the player check fails. Players whose ability flag is set
 * pay no durability. Otherwise the cost is 16 times a factor from ArtifactCostMath, rounded using
 * a random value, and the staff is refused when its remaining durability is below that cost.
 */
private void chargeFromStaff(ServerPlayer player,ItemStack stack){
if(energy>=CAPACITY||player.m_5833_())return;
int damage=player.m_150110_().f_35937_?0:ArtifactCostMath.rounded(
        16d*ArtifactCostMath.factor(player.f_36078_,100),
        player.m_217043_().m_188500_());
if(stack.m_41776_()-stack.m_41773_()<damage){
player.m_5661_(Component.m_237110_("message.brilato.low_durability",damage),true);
return;}
if(damage>0){
stack.m_41721_(stack.m_41773_()+damage);
// A staff worn out by the cost plays the break effect for the main hand and is removed.
if(stack.m_41773_()>=stack.m_41776_()){
player.m_21190_(InteractionHand.MAIN_HAND);
stack.m_41774_(1);}}
addIceCharge(400_000);
player.m_21011_(InteractionHand.MAIN_HAND,true);}
/**
 * The gain is clamped to CAPACITY. Particles and sound need a server level, but the sync runs
 * either way.
 */
private void addIceCharge(int amount){
energy=Math.min(CAPACITY,energy+amount);
if(f_58857_ instanceof ServerLevel level){
Vec3 effect=center().m_82520_(0d,0.65d,0d);
level.m_8767_(ParticleTypes.f_175821_,effect.f_82479_,effect.f_82480_,effect.f_82481_,
        38,0.55d,0.45d,0.55d,0.07d);
level.m_5594_(null,f_58858_,SoundEvents.f_144243_,SoundSource.BLOCKS,0.9f,1.25f);}
sync();}
// first point where the segment outside->target enters the sphere, or target if it doesn't
public Vec3 boundaryPoint(Vec3 outside,Vec3 target){
// Solves |o + t·d|² = r² for t and takes the smaller root, which is the entry point. With centre
// 0, r=24, outside (30,0,0) and target 0: a=900, b=-1800, c=324, root=2,073,600, sqrt 1440, t=0.2,
// so the point is (24,0,0).
Vec3 o=outside.m_82546_(center());
Vec3 d=target.m_82546_(outside);
double a=d.m_82556_();
double b=2*o.m_82526_(d);
double c=o.m_82556_()-radius*radius;
double root=b*b-4*a*c;
// A segment of near-zero length, a line that misses the sphere, or an entry outside t in [0,1] all
// fall back to the target.
if(a<=1.0E-6D||root<0D)return target;
double t=(-b-Math.sqrt(root))/(2*a);
return t<0D||t>1D?target:outside.m_165921_(target,t);}
/**
 * Contact hits are rate-limited to one per 4 ticks, while projectile hits are always recorded.
 * Each hit turns on the flash for 14 ticks and plays a sound at most every 8 ticks.
 */
public void impact(Vec3 point,boolean projectile){
long time=f_58857_.m_46467_();
if(!projectile&&time-lastContact<4)return;
if(!projectile)lastContact=time;
Vec3 direction=point.m_82546_(center()).m_82541_();
// Normalising a zero vector gives zero, so a hit at the centre falls back to a fixed direction.
if(direction.m_82556_()<0.01D)direction=new Vec3(1,0,0);
CompoundTag impact=new CompoundTag();
impact.m_128347_("Angle",Math.atan2(direction.f_82481_,direction.f_82479_));
impact.m_128347_("Y",point.f_82480_);
// The y component is clamped to [-1,1] before asin to guard against rounding just past the range.
impact.m_128347_("Latitude",Math.asin(Math.max(-1d,Math.min(1d,direction.f_82480_))));
impact.m_128356_("Time",time);
impact.m_128379_("Projectile",projectile);
impacts.add(impact);
while(impacts.size()>12)impacts.remove(0);
flashUntil=time+14;
if(time-lastImpactSound>=8){
lastImpactSound=time;
f_58857_.m_5594_(null,f_58858_,SoundEvents.f_144243_,SoundSource.BLOCKS,
        projectile?0.7f:0.3f,projectile?1.3f:1.65f);}
sync();}
/**
 * Marks the block entity dirty and sends a block update with flag 3, so clients receive the update
 * packet.
 */
public void sync(){m_6596_();if(f_58857_!=null)f_58857_.m_7260_(f_58858_,m_58900_(),m_58900_(),3);}
/**
 * Does nothing when the core is already inactive. Setting animation to -40 starts the shutdown
 * countdown, which both sides move back toward zero.
 */
public void stop(){
if(!active)return;
active=false;
animation=-40;
if(f_58857_!=null&&!f_58857_.f_46443_)
f_58857_.m_5594_(null,f_58858_,SoundEvents.f_11824_,SoundSource.BLOCKS,1f,0.8f);
sync();}
/**
 * Energy never drops below 0, and reaching 0 stops the core. Otherwise it only marks the core
 * dirty, so clients see the change at the next periodic sync.
 */
public void spend(int amount){
energy=Math.max(0,energy-amount);
if(energy==0)stop();
m_6596_();}
/**
 * Burns as much from each slot as fits under CAPACITY. A slot of 10 items worth 90 with energy
 * 999,500 burns (500)/90=5 of them.
 */
public void charge(){
for(int i=0;i<9;i++){
ItemStack fuelStack=items.getStackInSlot(i);
int each=fuel(fuelStack);
if(each==0)continue;
int count=Math.min(fuelStack.m_41613_(),(CAPACITY-energy)/each);
if(count>0){
energy+=count*each;
items.extractItem(i,count,false);}}
sync();}
/**
 * The cooldown key includes the packed block position, so each core has its own 20-tick cooldown
 * per target. The hit strength is min(10, energy/10), and the core then pays 10 energy per health
 * point the target actually lost; a loss of 4.5 costs 45.
 */
private void retaliate(LivingEntity target,long time){
if(!reflect||energy<=0)return;
String key="stmArrayHit"+f_58858_.m_121878_();
if(time<target.getPersistentData().m_128454_(key))return;
float before=target.m_21223_();
SnowMagic.wardHit(target,Math.min(10f,energy/10f));
target.getPersistentData().m_128356_(key,time+20);
float dealt=Math.max(0f,before-target.m_21223_());
spend((int)Math.ceil(dealt*10f));}
public void tick(){
// Re-adding each tick is harmless in a set and keeps the core tracked even if onLoad ran too
// early.
LOADED.add(this);
ticks++;
if(animation>0)animation--;
else if(animation<0)animation++;
if(!active)return;
// The rest of the tick is skipped whenever TimeMagic.step returns false for this level.
if(!TimeMagic.step((ServerLevel)f_58857_))return;
if(ticks%20==0){
// upkeep grows with the sphere's surface area
maintenanceDebt+=Math.PI*4d*radius*radius*0.000002d;
// At radius 24 the upkeep is about 0.0145 per payment, so 1 energy is paid roughly every 70th
// payment. At radius 96 it is about 0.23, so 1 energy is paid roughly every 5th payment.
int paid=(int)Math.floor(maintenanceDebt);
maintenanceDebt-=paid;
if(paid>0)spend(paid);}
// Paying upkeep can drain the last energy and stop the core.
if(!active)return;
long time=f_58857_.m_46467_();
// The box reaches 4 blocks past the shell so that mobs in the outer band and incoming projectiles
// are found.
AABB box=new AABB(f_58858_).m_82400_(radius+4);
for(Entity entity:f_58857_.m_6249_(null,box,e->e.m_6084_()&&!DefenseArray.exempt(e))){
if(DefenseArray.hostile(entity)&&entity instanceof LivingEntity living){
Vec3 local=entity.m_20182_().m_82546_(center());
double distance=local.m_82553_();
Vec3 outward=distance<0.01D?new Vec3(1,0,0):local.m_82541_();
if(distance<radius){
// For 100 ticks after activation, mobs inside are pushed outward by min(3, radius-distance+0.7)
// each tick and launched out; at distance 20 and radius 24 the push is capped at 3.
if(time<purgeUntil){
retaliate(living,time);
Vec3 kicked=entity.m_20182_().m_82549_(outward.m_82490_(Math.min(3d,distance<radius?radius-distance+0.7d:0d)));
entity.m_6034_(kicked.f_82479_,kicked.f_82480_,kicked.f_82481_);
entity.m_20256_(outward.m_82490_(2.5d));
entity.f_19864_=true;}
else{
retaliate(living,time);
// Retaliation can kill the mob, and a dead mob is not moved.
if(!living.m_6084_())continue;
// Otherwise the mob is moved straight to 0.7 blocks outside the shell, along its line from the
// centre.
Vec3 safe=center().m_82549_(outward.m_82490_(radius+0.7d));
entity.m_6034_(safe.f_82479_,safe.f_82480_,safe.f_82481_);
entity.m_20256_(outward.m_82490_(0.5d));
entity.f_19864_=true;
impact(entity.m_20182_().m_82520_(0,entity.m_20206_()*0.5d,0),false);}}
else if(distance<radius+1.5D){
Vec3 pushed=entity.m_20184_().m_82549_(outward.m_82490_(0.35d));
entity.m_20256_(pushed);
entity.f_19864_=true;
impact(entity.m_20182_().m_82520_(0,entity.m_20206_()*0.5d,0),false);
retaliate(living,time);}}
else if(entity instanceof Projectile projectile){
// Only projectiles whose previous position was outside and current position is inside are stopped,
// so shots fired from inside pass through.
Vec3 before=new Vec3(entity.f_19854_,entity.f_19855_,entity.f_19856_);
if(inside(entity.m_20182_())&&!inside(before)){
impact(boundaryPoint(before,entity.m_20182_()),true);
// A trident counts as 8. An arrow counts as its base damage times its speed, at least 1, so base 2
// at speed 3 gives 6 and costs 12 energy. Other projectiles count as speed times 6, at least 2.
double damage=entity instanceof ThrownTrident?8d:
        entity instanceof AbstractArrow arrow?Math.max(1d,arrow.m_36789_()*entity.m_20184_().m_82553_()):
                Math.max(2d,projectile.m_20184_().m_82553_()*6d);
entity.m_146870_();
spend((int)Math.ceil(damage*2d));
sync();}}
// If spending stopped the core, the scan ends for this tick.
if(!active)break;}
if(ticks%20==0)sync();}
/**
 * Only server cores are added, so the static queries never see a client copy.
 */
public void onLoad(){super.onLoad();if(!f_58857_.f_46443_)LOADED.add(this);}
public void m_7651_(){LOADED.remove(this);cap.invalidate();super.m_7651_();}
public void reviveCaps(){super.reviveCaps();cap=LazyOptional.of(()->fuelInput);}
public <T> LazyOptional<T> getCapability(Capability<T> capability,Direction side){
return capability==ForgeCapabilities.ITEM_HANDLER?cap.cast():super.getCapability(capability,side);}
/**
 * Saves the settings, fuel slots and impact history; ticks, lastContact and lastImpactSound are
 * not written.
 */
protected void m_183515_(CompoundTag tag){
super.m_183515_(tag);
tag.m_128365_("Inventory",items.serializeNBT());
tag.m_128405_("Energy",energy);
tag.m_128405_("Radius",radius);
tag.m_128379_("Active",active);
tag.m_128379_("Reflect",reflect);
tag.m_128405_("Animation",animation);
tag.m_128356_("PurgeUntil",purgeUntil);
tag.m_128347_("MaintenanceDebt",maintenanceDebt);
tag.m_128356_("FlashUntil",flashUntil);
ListTag list=new ListTag();
for(CompoundTag impact:impacts)list.add(impact.m_6426_());
tag.m_128365_("Impacts",list);}
public void m_142466_(CompoundTag tag){
super.m_142466_(tag);
items.deserializeNBT(tag.m_128469_("Inventory"));
// Saved values are clamped: energy to 0..CAPACITY and radius to 8..96. A core with no energy
// always loads as inactive.
energy=Math.max(0,Math.min(CAPACITY,tag.m_128451_("Energy")));
radius=Math.max(8,Math.min(96,tag.m_128451_("Radius")));
active=tag.m_128471_("Active")&&energy>0;
reflect=tag.m_128471_("Reflect");
animation=tag.m_128451_("Animation");
purgeUntil=tag.m_128454_("PurgeUntil");
maintenanceDebt=Math.max(0d,Math.min(1d,tag.m_128459_("MaintenanceDebt")));
flashUntil=tag.m_128454_("FlashUntil");
impacts.clear();
ListTag list=tag.m_128437_("Impacts",10);
// Reads only compound entries and keeps just the last 12 impacts.
for(int i=Math.max(0,list.size()-12);i<list.size();i++)impacts.add(list.m_128728_(i).m_6426_());}
/**
 * The update packet built from this tag is what sync sends to clients for the shell renderer.
 */
public CompoundTag m_5995_(){return m_187482_();}
public ClientboundBlockEntityDataPacket getUpdatePacket(){return ClientboundBlockEntityDataPacket.m_195640_(this);}
public Component m_5446_(){return Component.m_237115_("block.brilato.defense_array");}
public AbstractContainerMenu m_7208_(int id,Inventory inventory,Player player){return new Menu(id,inventory,this);}
public Packet m_58483_(){return getUpdatePacket();}}
public static final class Menu extends AbstractContainerMenu {
public final Core core;public final ContainerData data;
Menu(int id,Inventory inventory,Core core){super(MENU.get(),id);this.core=core;
// energy is synced as two 16-bit halves
data=new ContainerData(){public int m_6499_(){return 5;}public int m_6413_(int i){return switch(i){case 0->core.energy&0xFFFF;case 1->core.energy>>>16;case 2->core.radius;case 3->core.active?1:0;default->core.reflect?1:0;};}public void m_8050_(int i,int v){switch(i){case 0->core.energy=(core.energy&~0xFFFF)|(v&0xFFFF);case 1->core.energy=(core.energy&0xFFFF)|(v<<16);case 2->core.radius=v;case 3->core.active=v!=0;case 4->core.reflect=v!=0;}}};
// Registering the data keeps the five values synced to the client. Energy 1,000,000 is sent as low
// half 16,960 and high half 15, and the setter rebuilds it from those halves.
m_38884_(data);
// Slot indices 0-8 are the array's fuel slots, 9-35 the player's main inventory, and 36-44 the
// hotbar; quick-move relies on this layout.
for(int y=0;y<3;y++)for(int x=0;x<3;x++)m_38897_(new SlotItemHandler(core.items,x+y*3,8+x*18,20+y*18));
for(int y=0;y<3;y++)for(int x=0;x<9;x++)m_38897_(new Slot(inventory,x+y*9+9,8+x*18,140+y*18));
for(int x=0;x<9;x++)m_38897_(new Slot(inventory,x,8+x*18,198));}
/**
 * The menu stays open only while the core exists, has not been removed, and is within 8 blocks of
 * the player (64 squared).
 */
public boolean m_6875_(Player player){return core!=null&&!core.m_58901_()&&player.m_20238_(core.center())<64d;}
public ItemStack m_7648_(Player player,int index){
Slot slot=f_38839_.get(index);if(!slot.m_6657_())return ItemStack.f_41583_;
ItemStack stack=slot.m_7993_(),copy=stack.m_41777_();
// Array slots move into the player range 9..45, filling from the end. Player items move into the
// array only if they are fuel; otherwise nothing moves.
if(index<9){if(!m_38903_(stack,9,45,true))return ItemStack.f_41583_;}
else if(fuel(stack)==0||!m_38903_(stack,0,9,false))return ItemStack.f_41583_;
if(stack.m_41619_())slot.m_5852_(ItemStack.f_41583_);else slot.m_6654_();return copy;}
// buttons: 0 charge, 1 toggle, 2 reflect, 108..196 radius 8..96
public boolean m_6366_(Player player,int id){
// Button presses are ignored once the player is out of range. Ids that match no branch still
// return true without doing anything.
if(!m_6875_(player))return false;
if(id==0)core.charge();
else if(id==1){
if(core.active)core.stop();
else if(core.energy>0){
core.m_58904_().m_5594_(null,core.m_58899_(),SoundEvents.f_11767_,SoundSource.BLOCKS,1.2f,0.8f);
core.active=true;
core.purgeUntil=core.m_58904_().m_46467_()+100;
core.animation=50;core.sync();
if(core.m_58904_() instanceof ServerLevel level)level.m_8767_(ParticleTypes.f_123810_,core.center().f_82479_,core.center().f_82480_+1,core.center().f_82481_,36,0.7d,0.6d,0.7d,0.035d);}
player.m_6915_();
}
else if(id==2){core.reflect=!core.reflect;core.sync();}
else if(id>=108&&id<=196){core.radius=id-100;core.sync();}
return true;}}
@SubscribeEvent public static void join(EntityJoinLevelEvent e){
// Entities loaded from disk are let through, so only new spawns are refused.
if(e.getLevel().f_46443_||!hostile(e.getEntity())||exempt(e.getEntity())||e.loadedFromDisk())return;
// Any active core in the same level that contains the spawn point cancels it; this check does not
// look at energy.
for(Core c:List.copyOf(LOADED))if(c.m_58904_()==e.getLevel()&&c.active&&c.inside(e.getEntity().m_20182_())){e.setCanceled(true);break;}}
/**
 * The caster's position serves as both the spell point and the start, so any core around the
 * caster is skipped.
 */
public static boolean intercept(ServerLevel level,Vec3 from,Vec3 to,float damage){
return interceptSpell(level,from,from,to,damage);}
/**
 * Checked first against SaintSummoning. The origin is the causing entity's position, or else the
 * source position. The first core in the set that contains the target but not the origin absorbs
 * the hit for twice the damage, rounded up, and records the hit where the line from the origin to
 * one block above the target's feet meets the shell.
 */
public static boolean blocks(LivingEntity target,DamageSource source,float damage) {
if(SaintSummoning.blocks(target,source))return true;
if(target.m_9236_().f_46443_||damage<=0)return false;
Vec3 origin=source.m_7639_()!=null?source.m_7639_().m_20182_():source.m_7270_();
if(origin==null)return false;
for(Core c:List.copyOf(LOADED))if(c.m_58904_()==target.m_9236_()&&c.active&&c.inside(target.m_20182_())&&!c.inside(origin)){
c.spend(Math.max(1,(int)Math.ceil(damage*2f)));
c.impact(c.boundaryPoint(origin,target.m_20182_().m_82520_(0,1,0)),true);
return true;}
return false;}
@SubscribeEvent public static void hurt(LivingAttackEvent e){if(blocks(e.getEntity(),e.getSource(),e.getAmount()))e.setCanceled(true);}
@SubscribeEvent public static void interact(PlayerInteractEvent.EntityInteract e){
if(e.getHand()!=InteractionHand.MAIN_HAND||!hostile(e.getTarget())||e.getLevel().f_46443_)return;
Player p=e.getEntity();ItemStack held=p.m_21205_();
// Sneaking on a non-exempt hostile with a marked gem uses up one gem and marks the mob exempt.
if(p.m_6144_()&&!exempt(e.getTarget())&&held.m_150930_(Items.f_42616_)&&held.m_41784_().m_128471_("stmExemptionGem")){
held.m_41774_(1);e.getTarget().getPersistentData().m_128379_("stmArrayExempt",true);e.setCancellationResult(InteractionResult.SUCCESS);e.setCanceled(true);}
else if(p.m_6144_()&&exempt(e.getTarget())){
e.getTarget().getPersistentData().m_128473_("stmArrayExempt");ItemStack old=held.m_41777_();
p.m_21008_(InteractionHand.MAIN_HAND,gem());if(!old.m_41619_()&&!p.m_150109_().m_36054_(old))p.m_36176_(old,false);
e.setCancellationResult(InteractionResult.SUCCESS);e.setCanceled(true);}}}
