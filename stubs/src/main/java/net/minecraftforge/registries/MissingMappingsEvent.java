// Stand-in for net.minecraftforge.registries.MissingMappingsEvent of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.registries;
import net.minecraftforge.eventbus.api.Event;

public class MissingMappingsEvent extends Event {
    public static class Mapping extends MissingMappingsEvent { }
}
