// Stand-in for net.minecraft.network.syncher.EntityDataSerializer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default EntityDataAccessor<T> m_135021_(int id) { return new EntityDataAccessor<>(id, this); }
}
