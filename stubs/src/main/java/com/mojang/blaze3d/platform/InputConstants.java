// Stand-in for com.mojang.blaze3d.platform.InputConstants of Minecraft 1.20.1: plain code written for this mod, not the original.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class InputConstants {
    private static final Set<Integer> HELD = new HashSet<>();

    /** isKeyDown: whether the host holds that GLFW key down. */
    public static boolean m_84830_(long window, int key) { return HELD.contains(key); }

    /** Stand-in, for the host: holds or releases a GLFW key (340/344 are the shift keys). */
    public static void standinSetHeld(int key, boolean down) {
        if (down) HELD.add(key); else HELD.remove(key);
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        /** getOrCreate */
        public Key m_84895_(int value) { return new Key(this, value); }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        /** getType */
        public Type m_84868_() { return type; }

        /** getValue */
        public int m_84873_() { return value; }

        @Override public boolean equals(Object o) { return o instanceof Key k && k.type == type && k.value == value; }
        @Override public int hashCode() { return type.hashCode() * 31 + value; }
        @Override public String toString() { return type + ":" + value; }
    }
}
