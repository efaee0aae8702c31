// Stand-in for net.minecraft.world.level.storage.loot.providers.number.ConstantValue of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

public final class ConstantValue implements NumberProvider {
    private final float value;

    ConstantValue(float value) {
        this.value = value;
    }

    // exactly
    public static ConstantValue m_165692_(float value) {
        return new ConstantValue(value);
    }

    @Override
    public float m_142688_(LootContext context) {
        return value;
    }
}
