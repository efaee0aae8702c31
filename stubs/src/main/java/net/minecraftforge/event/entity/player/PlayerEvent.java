// Stand-in for net.minecraftforge.event.entity.player.PlayerEvent of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.event.entity.player;
import net.minecraftforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
    public static class BreakSpeed extends PlayerEvent { }
    public static class Clone extends PlayerEvent { }
    public static class ItemCraftedEvent extends PlayerEvent { }
    public static class ItemPickupEvent extends PlayerEvent { }
    public static class PlayerChangedDimensionEvent extends PlayerEvent { }
    public static class PlayerLoggedInEvent extends PlayerEvent { }
    public static class PlayerLoggedOutEvent extends PlayerEvent { }
    public static class PlayerRespawnEvent extends PlayerEvent { }
}
