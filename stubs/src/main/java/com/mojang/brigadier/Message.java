// Stand-in for com.mojang.brigadier.Message of Brigadier: plain code written for this mod, not the original.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
