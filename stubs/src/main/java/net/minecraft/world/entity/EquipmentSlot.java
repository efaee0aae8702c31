// Stand-in for net.minecraft.world.entity.EquipmentSlot of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity;

public enum EquipmentSlot {
;
    public enum Type { }
}
