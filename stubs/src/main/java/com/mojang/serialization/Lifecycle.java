// Stand-in for com.mojang.serialization.Lifecycle of DataFixerUpper: plain code written for this mod, not the original.
package com.mojang.serialization;

public class Lifecycle {
    private static final Lifecycle STABLE = new Lifecycle("Stable");
    private final String name;

    private Lifecycle(String name) { this.name = name; }

    public static Lifecycle stable() { return STABLE; }

    @Override public String toString() { return name; }
}
