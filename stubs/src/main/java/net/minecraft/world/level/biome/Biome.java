// Stand-in for net.minecraft.world.level.biome.Biome of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

// A biome's climate and natural spawns.
public final class Biome {
    private final boolean hasPrecipitation;
    private final float baseTemperature;
    private final MobSpawnSettings mobSettings;

    public Biome(boolean hasPrecipitation, float baseTemperature, MobSpawnSettings mobSettings) {
        this.hasPrecipitation = hasPrecipitation;
        this.baseTemperature = baseTemperature;
        this.mobSettings = mobSettings;
    }

    // getMobSettings
    public MobSpawnSettings m_47518_() {
        return mobSettings;
    }

    // hasPrecipitation: it rains (or snows) here at all.
    public boolean m_264473_() {
        return hasPrecipitation;
    }

    // getTemperature: the base temperature, colder with height above y = 80.
    public float m_47505_(BlockPos pos) {
        return pos.m_123342_() > 80 ? baseTemperature - (pos.m_123342_() - 80) * 0.05F / 40.0F : baseTemperature;
    }

    // coldEnoughToSnow: precipitation falls as snow here.
    public boolean m_198904_(BlockPos pos) {
        return m_47505_(pos) < 0.15F;
    }
}
