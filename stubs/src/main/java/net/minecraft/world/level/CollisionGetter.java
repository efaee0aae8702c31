// Stand-in for net.minecraft.world.level.CollisionGetter of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;

public interface CollisionGetter extends BlockGetter {
    WorldBorder m_6857_();

    default boolean m_45786_(Entity entity) { return m_45756_(entity, entity.m_20191_()); }

    /** noCollision: true when no block's collision shape overlaps the box. */
    default boolean m_45756_(Entity entity, AABB box) {
        // Only block shapes count here; the game's noCollision also checks entity collision boxes
        // and the world border.
        int x0 = (int) Math.floor(box.f_82288_ - 1.0E-7) - 1, x1 = (int) Math.floor(box.f_82291_ + 1.0E-7) + 1;
        int y0 = (int) Math.floor(box.f_82289_ - 1.0E-7) - 1, y1 = (int) Math.floor(box.f_82292_ + 1.0E-7) + 1;
        int z0 = (int) Math.floor(box.f_82290_ - 1.0E-7) - 1, z1 = (int) Math.floor(box.f_82293_ + 1.0E-7) + 1;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) for (int y = Math.max(y0, m_141937_()); y <= Math.min(y1, m_151558_() - 1); y++) {
            pos.m_122178_(x, y, z);
            for (AABB b : m_8055_(pos).m_60812_(this, pos).m_83299_())
                if (b.m_82386_(x, y, z).m_82381_(box)) return false;
        }
        return true;
    }
}
