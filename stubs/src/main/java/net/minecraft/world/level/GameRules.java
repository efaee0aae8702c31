// Stand-in for net.minecraft.world.level.GameRules of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.server.MinecraftServer;

/**
 * Only seven boolean rules exist here; the game's GameRules holds many more, integer rules among
 * them.
 */
public class GameRules {
    private static final Map<Key<BooleanValue>, Boolean> DEFAULTS = new LinkedHashMap<>();
    public static final Key<BooleanValue> f_46132_ = bool("mobGriefing", true);
    public static final Key<BooleanValue> f_46133_ = bool("keepInventory", false);
    public static final Key<BooleanValue> f_46134_ = bool("doMobSpawning", true);
    public static final Key<BooleanValue> f_46135_ = bool("doMobLoot", true);
    public static final Key<BooleanValue> f_46140_ = bool("doDaylightCycle", true);
    public static final Key<BooleanValue> f_46142_ = bool("showDeathMessages", true);
    public static final Key<BooleanValue> f_46150_ = bool("doWeatherCycle", true);

    private final Map<Key<?>, Value<?>> rules = new IdentityHashMap<>();

    public GameRules() { DEFAULTS.forEach((key, value) -> rules.put(key, new BooleanValue(value))); }

    private static Key<BooleanValue> bool(String id, boolean value) {
        Key<BooleanValue> key = new Key<>(id);
        DEFAULTS.put(key, value);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) { return (T) rules.get(key); }
    public boolean m_46207_(Key<BooleanValue> key) { return m_46170_(key).m_46223_(); }

    public static final class Key<T extends Value<T>> {
        private final String id;
        Key(String id) { this.id = id; }
        public String m_46328_() { return id; }
        @Override public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;
        BooleanValue(boolean value) { this.value = value; }
        public boolean m_46223_() { return value; }
        /**
         * Only stores the value; the game's set also runs the rule's change callback when it is
         * given a server.
         */
        public void m_46246_(boolean value, MinecraftServer server) { this.value = value; }
    }
}
