// Stand-in for net.minecraftforge.eventbus.api.SubscribeEvent of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.eventbus.api;

public @interface SubscribeEvent {
}
