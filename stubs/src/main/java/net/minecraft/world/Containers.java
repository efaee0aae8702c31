// Stand-in for net.minecraft.world.Containers of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    /** dropItemStack: spawns the stack as item entities in random-sized parts with a small random push. */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        RandomSource random = level.f_46441_;
        double px = Math.floor(x) + random.m_188500_() * 0.75 + 0.125;
        double py = Math.floor(y) + random.m_188500_() * 0.75;
        double pz = Math.floor(z) + random.m_188500_() * 0.75 + 0.125;
        while (!stack.m_41619_()) {
            ItemEntity item = new ItemEntity(level, px, py, pz, stack.m_41620_(random.m_188503_(21) + 10));
            item.m_20334_(random.m_188583_() * 0.05, random.m_188583_() * 0.05 + 0.2, random.m_188583_() * 0.05);
            level.m_7967_(item);
        }
    }
}
