// Stand-in for net.minecraftforge.event.entity.ProjectileImpactEvent of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.event.entity;
import net.minecraftforge.eventbus.api.Event;

public class ProjectileImpactEvent extends Event {
    public enum ImpactResult { }
}
