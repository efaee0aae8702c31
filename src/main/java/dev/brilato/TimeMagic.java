/*
 * Runs at most one time stop per server level, held in an identity map from level to a tick
 * counter. Each server tick start advances every active stop and drives chunk and entity tracking
 * by hand. It resends speed 0 to the dimension every 20 ticks and, at expiry, removes the entry
 * and sends speed 1. step and skip let other hooks ask whether a level is frozen. Joins and
 * dimension changes resend the current speed to that player, and level unload or server stop drops
 * entries.
 */
package dev.brilato;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.network.PacketDistributor;

/** Per-level time stop on the server, with its speed sent to clients. */
@Mod.EventBusSubscriber(modid="brilato")
public final class TimeMagic {
    /**
     * Keyed by level instance identity; entries leave on expiry, cancel, unload or server stop.
     */
    private static final Map<ServerLevel,State> ACTIVE=new IdentityHashMap<>();
    private static Method trackingTick;
    /**
     * hold is the length in ticks, e.g. 10 seconds gives 200; age counts ticks already run.
     */
    private static final class State{int age;int hold;boolean step;State(int s){hold=s*20;}}
    private static void tickPlayerNetworking(ServerLevel level){
        // Keeps chunk and entity tracking running while the level is stopped.
        level.m_7726_().m_201698_(()->true,false);
        // Resolved reflectively once and cached for all later ticks.
        if(trackingTick==null)trackingTick=ObfuscationReflectionHelper.findMethod(ChunkMap.class,"m_140421_");
        // A failed call becomes an unchecked exception, aborting the rest of that server tick.
        try{trackingTick.invoke(level.m_7726_().f_8325_);}catch(ReflectiveOperationException ex){throw new IllegalStateException("Cannot update player/entity networking during time stop",ex);}
    }
    /**
     * A busy level refuses with a message to the caster only and returns false, so the caller
     * consumes nothing.
     */
    public static boolean begin(ServerPlayer player,int seconds){ServerLevel level=player.m_284548_();if(ACTIVE.containsKey(level)){player.m_213846_(Component.m_237115_("message.brilato.time_busy"));return false;}ACTIVE.put(level,new State(seconds));announce(level,"message.brilato.time_start",seconds);send(level,0f);return true;}
    /**
     * Remaining ticks, 0 when no stop is active or it has run out.
     */
    public static int remaining(ServerLevel l){State s=ACTIVE.get(l);return s==null?0:Math.max(0,s.hold-s.age);}
    /**
     * step is true when no stop is active; skip is true only for a server level whose stop has
     * step unset.
     */
    public static boolean step(ServerLevel l){State s=ACTIVE.get(l);return s==null||s.step;} public static boolean skip(Object o){return o instanceof ServerLevel l&&!step(l);}
    /**
     * Messages and speed 1 are sent only if an entry was actually removed.
     */
    public static void cancel(ServerLevel l){if(ACTIVE.remove(l)!=null){send(l,1f);announce(l,"message.brilato.time_cancel");}}
    private static void announce(ServerLevel l,String key,Object...args){for(ServerPlayer p:l.m_6907_())p.m_213846_(Component.m_237110_(key,args));}
    /**
     * Ability timers are resynced for each player before the speed packet goes to the whole
     * dimension.
     */
    private static void send(ServerLevel l,float speed){for(ServerPlayer p:l.m_6907_())AbilityTimers.sync(p);SpellNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(l::m_46472_),new SpellNetwork.TimeState(speed));}

    /**
     * The loop walks a copy because expired entries are removed mid-loop. Expiry is checked before
     * increment: hold 200 drives tracking for ages 0..199, ends on the next tick, and resends
     * speed at ages 0, 20 and so on.
     */
    @SubscribeEvent(priority=EventPriority.HIGHEST) public static void tick(TickEvent.ServerTickEvent e){if(e.phase!=TickEvent.Phase.START)return;for(var entry:new ArrayList<>(ACTIVE.entrySet())){ServerLevel l=entry.getKey();State s=entry.getValue();if(s.age>=s.hold){ACTIVE.remove(l);send(l,1f);announce(l,"message.brilato.time_end");}else{tickPlayerNetworking(l);if(s.age%20==0)send(l,0f);s.age++;}}}
    @SubscribeEvent public static void joined(PlayerEvent.PlayerLoggedInEvent e){sync(e);}
    @SubscribeEvent public static void changed(PlayerEvent.PlayerChangedDimensionEvent e){sync(e);}
    /**
     * Speed is 0 while age < hold, else 1; with no active stop the player gets 1.
     */
    private static void sync(PlayerEvent e){if(e.getEntity()instanceof ServerPlayer p){State s=ACTIVE.get(p.m_284548_());SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(()->p),new SpellNetwork.TimeState(s==null?1f:(float)TimeMath.speed(s.age,s.hold)));}}
    /**
     * Unloading a level cancels its stop so the map does not keep the level.
     */
    @SubscribeEvent public static void unloaded(LevelEvent.Unload e){if(e.getLevel()instanceof ServerLevel l)cancel(l);} 
    @SubscribeEvent public static void stopped(ServerStoppedEvent e){ACTIVE.clear();}
    private TimeMagic(){}
}
