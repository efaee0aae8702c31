// Stand-in for net.minecraftforge.eventbus.api.EventPriority of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.eventbus.api;

/** Listener order: HIGHEST runs first. */
public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
