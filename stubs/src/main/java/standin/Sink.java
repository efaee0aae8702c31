// Part of the stand-in host (not Minecraft): where what the game shows or plays to the player goes; the console prints it.
package standin;

import java.util.function.BiConsumer;

public final class Sink {
    /** Set by the host. kind: chat, actionbar, sound, spawn, death, advancement, screen, particles, title ...; what: a Component, a String or an object whose toString says it. */
    public static BiConsumer<String, Object> out = (kind, what) -> {};

    public static void emit(String kind, Object what) { out.accept(kind, what); }

    private Sink() {}
}
