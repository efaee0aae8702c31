/*
 * Tracks a player's time offering while they stand on a time altar block and pays it out as a time
 * scroll. Each player tick keeps or starts an offering record in the player's persistent data,
 * stores its progress and sends half-day messages. Reaching the maximum days pays out with a full
 * scroll and restarts the record. Stepping off, dying, sleeping, leaving the ground, moving to
 * another altar or logging out settles the record through TimeMath in leaving mode.
 */
package dev.brilato;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid="brilato")
public final class TimeAltar {
    private static final String KEY="stmTimeOffering";
    /**
     * Uses live game time only while the stored location begins with the current dimension, e.g.
     * Start 1000 at time 25000 gives 24000 (one day), clamped at 0. Otherwise it returns the
     * Elapsed value the last tick saved.
     */
    private static long elapsed(ServerPlayer player,CompoundTag t){String prefix=player.m_9236_().m_46472_().m_135782_()+":";return t.m_128461_("Location").startsWith(prefix)?Math.max(0,player.m_9236_().m_46467_()-t.m_128454_("Start")):t.m_128454_("Elapsed");}
    /**
     * Replaces any existing record; the random Id lets award match a scroll stack tagged with the
     * same id.
     */
    private static CompoundTag start(ServerPlayer player,String location){CompoundTag t=new CompoundTag();t.m_128359_("Location",location);t.m_128356_("Start",player.m_9236_().m_46467_());t.m_128362_("Id",UUID.randomUUID());player.getPersistentData().m_128365_(KEY,t);return t;}

    /**
     * A stack tagged with this offering's Id gets its TimeSeconds rewritten and the tag removed.
     * Otherwise a new scroll goes to the inventory, or is dropped if the inventory refuses it.
     * Days are shown as elapsed/24000 to two places.
     */
    private static void award(ServerPlayer player,CompoundTag offering,long elapsed,int seconds){ItemStack target=ItemStack.f_41583_;for(int i=0;i<player.m_150109_().m_6643_();i++){ItemStack s=player.m_150109_().m_8020_(i);if(s.m_150930_(BrilaTo.TIME_SCROLL.get())&&s.m_41782_()&&s.m_41783_().m_128403_("TimeOfferingId")&&offering.m_128403_("Id")&&s.m_41783_().m_128342_("TimeOfferingId").equals(offering.m_128342_("Id"))){target=s;break;}}if(!target.m_41619_()){target.m_41784_().m_128405_("TimeSeconds",seconds);target.m_41784_().m_128473_("TimeOfferingId");player.m_150109_().m_6596_();}else{ItemStack reward=TimeScrollItem.scroll(seconds);if(!player.m_150109_().m_36054_(reward))player.m_36176_(reward,false);}player.m_213846_(Component.m_237110_("message.brilato.offering_reward",String.format(Locale.ROOT,"%.2f",elapsed/24000.0),seconds));}

    /**
     * The record is removed before awarding, so a later tick or logout cannot settle it twice.
     * Only living players are paid, but the end message goes out whenever a record existed.
     */
    private static void end(ServerPlayer player){if(!player.getPersistentData().m_128441_(KEY))return;CompoundTag t=player.getPersistentData().m_128469_(KEY);long elapsed=elapsed(player,t);player.getPersistentData().m_128473_(KEY);int seconds=TimeMath.settlementSeconds(elapsed,TimeConfig.FIRST_DAYS.get(),TimeConfig.MAX_DAYS.get(),true);if(seconds>0&&player.m_6084_())award(player,t,elapsed,seconds);player.m_213846_(Component.m_237115_("message.brilato.offering_end"));}
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent e){if(e.getEntity()instanceof ServerPlayer player)end(player);}

    /**
     * The altar is the block just under the feet, 0.05 below the bounding box. Elapsed 24000 gives
     * halfDays 2 ("day 1"), 36000 gives 3 (night). With first 1 and maximum 3, settlement returns
     * 0 until elapsed 72000. It then pays 60 seconds and a fresh record restarts at once.
     */
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent e){if(e.phase!=TickEvent.Phase.END||!(e.player instanceof ServerPlayer player))return;BlockPos altar=BlockPos.m_274561_(player.m_20185_(),player.m_20191_().f_82289_-0.05,player.m_20189_());if(!player.m_6084_()||player.m_5803_()||!player.m_20096_()||!player.m_9236_().m_8055_(altar).m_60713_(BrilaTo.TIME_ALTAR.get())){end(player);return;}TimeAltarWard.enforce(player,altar);var data=player.getPersistentData();String location=player.m_9236_().m_46472_().m_135782_()+":"+altar.m_121878_();if(data.m_128441_(KEY)&&!data.m_128469_(KEY).m_128461_("Location").equals(location))end(player);if(!data.m_128441_(KEY)){start(player,location);player.m_213846_(Component.m_237115_("message.brilato.offering_start"));}CompoundTag offering=data.m_128469_(KEY);long elapsed=elapsed(player,offering);offering.m_128356_("Elapsed",elapsed);int halfDays=(int)(elapsed/12000L);if(halfDays>offering.m_128451_("HalfDays")){offering.m_128405_("HalfDays",halfDays);player.m_213846_(halfDays%2==0?Component.m_237110_("message.brilato.offering_day",halfDays/2):Component.m_237115_("message.brilato.offering_night"));}int seconds=TimeMath.settlementSeconds(elapsed,TimeConfig.FIRST_DAYS.get(),TimeConfig.MAX_DAYS.get(),false);if(seconds==0)return;data.m_128473_(KEY);award(player,offering,elapsed,seconds);start(player,location);player.m_213846_(Component.m_237115_("message.brilato.offering_restart"));}

    private TimeAltar(){}
}
