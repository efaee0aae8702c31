// Stand-in for net.minecraft.world.phys.shapes.CollisionContext of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext m_82749_() { return EntityCollisionContext.NONE; }
    static CollisionContext m_82750_(Entity entity) { return new EntityCollisionContext(entity); }
}
