// Stand-in for net.minecraftforge.client.event.EntityRenderersEvent of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.client.event;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {
    public static class RegisterLayerDefinitions extends EntityRenderersEvent { }
    public static class RegisterRenderers extends EntityRenderersEvent { }
}
