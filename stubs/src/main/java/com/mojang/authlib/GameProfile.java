// Stand-in for com.mojang.authlib.GameProfile of Minecraft 1.20.1: plain code written for this mod, not the original.
package com.mojang.authlib;

import java.util.UUID;

/** A player's identity: its UUID and name. */
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }
    public String getName() { return name; }

    @Override public boolean equals(Object o) { return o instanceof GameProfile other && java.util.Objects.equals(id, other.id) && java.util.Objects.equals(name, other.name); }
    @Override public int hashCode() { return java.util.Objects.hash(id, name); }
    @Override public String toString() { return "GameProfile{id=" + id + ", name=" + name + "}"; }
}
