// Stand-in for com.mojang.blaze3d.shaders.FogShape of Minecraft 1.20.1: plain code written for this mod, not the original.
package com.mojang.blaze3d.shaders;

public enum FogShape { SPHERE, CYLINDER }
