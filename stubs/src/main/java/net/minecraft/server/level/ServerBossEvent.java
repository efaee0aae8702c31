// Stand-in for net.minecraft.server.level.ServerBossEvent of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;
import standin.Sink;

// A boss bar shown to a set of players. Where the game sends the bar to a client (a player added or removed,
// the bar shown or hidden), the event itself goes to the Sink as "bossbar"; its fields hold the current state.
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> viewers = new LinkedHashSet<>();
    private boolean shown = true;

    public ServerBossEvent(Component name, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    public void m_6543_(ServerPlayer player) {
        if (viewers.add(player) && shown) Sink.emit("bossbar", this);
    }

    public void m_6539_(ServerPlayer player) {
        if (viewers.remove(player) && shown) Sink.emit("bossbar", this);
    }

    public void m_7706_() {
        if (viewers.isEmpty()) return;
        viewers.clear();
        if (shown) Sink.emit("bossbar", this);
    }

    public void m_8321_(boolean visible) {
        if (visible == shown) return;
        shown = visible;
        if (!viewers.isEmpty()) Sink.emit("bossbar", this);
    }

    public boolean m_8323_() { return shown; }

    public Collection<ServerPlayer> m_8324_() { return Collections.unmodifiableSet(viewers); }

    @Override
    public String toString() {
        String state = shown && !viewers.isEmpty() ? Math.round(m_142717_() * 100) + "% " + m_18862_() : "hidden";
        return m_18861_().getString() + " " + state;
    }
}
