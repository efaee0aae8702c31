// Stand-in for net.minecraftforge.event.entity.living.LivingEvent of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.event.entity.living;
import net.minecraftforge.eventbus.api.Event;

public class LivingEvent extends Event {
    public static class LivingTickEvent extends LivingEvent { }
}
