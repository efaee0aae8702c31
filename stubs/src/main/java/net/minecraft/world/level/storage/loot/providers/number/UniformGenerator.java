// Stand-in for net.minecraft.world.level.storage.loot.providers.number.UniformGenerator of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

// A number drawn uniformly between min and max (inclusive for whole numbers).
public final class UniformGenerator implements NumberProvider {
    private final float min;
    private final float max;

    UniformGenerator(float min, float max) {
        this.min = min;
        this.max = max;
    }

    // between
    public static UniformGenerator m_165780_(float min, float max) {
        return new UniformGenerator(min, max);
    }

    @Override
    public float m_142688_(LootContext context) {
        return min >= max ? min : min + context.m_230907_().m_188501_() * (max - min);
    }

    @Override
    public int m_142683_(LootContext context) {
        int low = Math.round(min), high = Math.round(max);
        return low >= high ? low : low + context.m_230907_().m_188503_(high - low + 1);
    }
}
