// Stand-in for net.minecraftforge.event.entity.living.LivingDeathEvent of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.event.entity.living;

public class LivingDeathEvent extends LivingEvent {
}
