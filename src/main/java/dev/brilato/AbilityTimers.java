package dev.brilato;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/** Sends a player's ability countdowns (void phase, time stop) to the client's AbilityTimerHud. */
public final class AbilityTimers {
    public static void sync(ServerPlayer player) {
        int phase = VoidPhasing.active(player) ? player.getPersistentData().m_128451_("stmVoidPhaseTicks") : 0;
        SpellNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new SpellNetwork.AbilityTime(phase, TimeMagic.remaining(player.m_284548_())));
    }

    private AbilityTimers() {}
}
