package dev.brilato;

import dev.brilato.client.TimeClient;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Damage hooks used while time is stopped. */
public final class TimeDamage {
    /**
     * Only non-player entities in a stopped server level have f_19802_ zeroed. Players, client
     * levels and running levels are untouched.
     */
    public static void prepare(LivingEntity e){if(e instanceof Player||!(e.m_9236_()instanceof ServerLevel level)||TimeMagic.step(level))return;e.f_19802_=0;}

    /** On the client, lets TimeClient decide whether to defer the entity's death event. */
    public static boolean deferDeath(LivingEntity e,byte op){return e.m_9236_().f_46443_&&TimeClient.deferDeath(e,op);}

    private TimeDamage(){}
}
