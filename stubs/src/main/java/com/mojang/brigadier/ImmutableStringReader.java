// Stand-in for com.mojang.brigadier.ImmutableStringReader of Brigadier: plain code written for this mod, not the original.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();
}
