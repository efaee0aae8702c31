// Stand-in for net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.fml.event.lifecycle;
import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
}
