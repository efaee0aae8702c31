// Stand-in for net.minecraftforge.event.entity.EntityMobGriefingEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

/** Asked before a mob changes the world; DENY forbids, ALLOW permits, DEFAULT follows the mobGriefing rule. */
@Event.HasResult
public class EntityMobGriefingEvent extends EntityEvent {
    public EntityMobGriefingEvent(Entity entity) { super(entity); }
}
