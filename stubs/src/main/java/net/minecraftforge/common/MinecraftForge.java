// Stand-in for net.minecraftforge.common.MinecraftForge of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The FORGE bus: game events posted by the game's code and the host. */
    public static final IEventBus EVENT_BUS = new EventBus();
}
