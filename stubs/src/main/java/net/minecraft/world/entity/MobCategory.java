// Stand-in for net.minecraft.world.entity.MobCategory of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER(70), CREATURE(10), AMBIENT(15), AXOLOTLS(5), UNDERGROUND_WATER_CREATURE(5), WATER_CREATURE(5), WATER_AMBIENT(20), MISC(-1);

    private final int max;

    MobCategory(int max) { this.max = max; }

    /** getMaxInstancesPerChunk: the natural spawn cap per 17x17 chunks around players (-1: never spawned naturally). */
    public int m_21608_() { return max; }
}
