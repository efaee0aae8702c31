// Stand-in for net.minecraftforge.fml.event.config.ModConfigEvent of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.fml.event.config;
import net.minecraftforge.eventbus.api.Event;

public class ModConfigEvent extends Event {
    public static class Loading extends ModConfigEvent { }
}
