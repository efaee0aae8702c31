// Stand-in for com.mojang.brigadier.arguments.DoubleArgumentType of Brigadier: plain code written for this mod, not the original.
package com.mojang.brigadier.arguments;

public class DoubleArgumentType {
}
