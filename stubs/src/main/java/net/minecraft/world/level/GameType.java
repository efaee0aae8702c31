// Stand-in for net.minecraft.world.level.GameType of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL(0, "survival"), CREATIVE(1, "creative"), ADVENTURE(2, "adventure"), SPECTATOR(3, "spectator");

    private final int id;
    private final String name;

    GameType(int id, String name) { this.id = id; this.name = name; }

    public int m_46392_() { return id; }
    public String m_46405_() { return name; }
    /** byId: the mode with that id, survival when unknown. */
    public static GameType m_46393_(int id) {
        for (GameType t : values()) if (t.id == id) return t;
        return SURVIVAL;
    }
}
