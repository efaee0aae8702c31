/*
 * Sends a random translated sword saying to a server player and stores its index in persistent
 * data, so the next saying chosen is a different one.
 */
package dev.brilato;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class SwordSayings {
    private static final int COUNT = 41;
    private static final String LAST = "stmLastSwordSaying";

    public static void message(Player player){
        if(!(player instanceof ServerPlayer server))return;
        CompoundTag data=server.getPersistentData();int selected;
        if(data.m_128441_(LAST)){
            // floorMod brings any stored value back into the range 0 to 40.
            int last=Math.floorMod(data.m_128451_(LAST),COUNT);
            // Pick from the other sayings so the previous one is never repeated
            int random=server.m_217043_().m_188503_(COUNT-1);
            // With last at 5, draws of 0 to 4 stay as they are and 5 to 39 shift up by one, so 5
            // is skipped and 40 can still be picked.
            selected=random>=last?random+1:random;
        }else selected=server.m_217043_().m_188503_(COUNT);
        data.m_128405_(LAST,selected);
        server.m_213846_(Component.m_237115_(
                "message.brilato.sword_saying_"+selected));
    }

    private SwordSayings(){}
}
