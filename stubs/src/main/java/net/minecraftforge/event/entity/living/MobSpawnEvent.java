// Stand-in for net.minecraftforge.event.entity.living.MobSpawnEvent of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.event.entity.living;
import net.minecraftforge.eventbus.api.Event;

public abstract class MobSpawnEvent extends Event {
    public static class FinalizeSpawn extends MobSpawnEvent { }
    public static class PositionCheck extends MobSpawnEvent { }
}
