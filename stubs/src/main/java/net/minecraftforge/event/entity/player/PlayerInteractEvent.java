// Stand-in for net.minecraftforge.event.entity.player.PlayerInteractEvent of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.event.entity.player;

public class PlayerInteractEvent extends PlayerEvent {
    public static class EntityInteract extends PlayerInteractEvent { }
    public static class EntityInteractSpecific extends PlayerInteractEvent { }
    public static class LeftClickBlock extends PlayerInteractEvent { }
    public static class RightClickBlock extends PlayerInteractEvent { }
    public static class RightClickItem extends PlayerInteractEvent { }
}
