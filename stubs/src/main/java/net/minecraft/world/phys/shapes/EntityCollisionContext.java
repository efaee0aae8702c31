// Stand-in for net.minecraft.world.phys.shapes.EntityCollisionContext of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public class EntityCollisionContext implements CollisionContext {
    static final CollisionContext NONE = new EntityCollisionContext(null);
    private final Entity entity;

    protected EntityCollisionContext(Entity entity) { this.entity = entity; }
}
