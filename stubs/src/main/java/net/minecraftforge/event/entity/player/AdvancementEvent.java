// Stand-in for net.minecraftforge.event.entity.player.AdvancementEvent of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.event.entity.player;

public class AdvancementEvent extends PlayerEvent {
    public static class AdvancementEarnEvent extends AdvancementEvent { }
}
