// Stand-in for net.minecraft.world.level.EntityGetter of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter);
    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter);
    List<? extends Player> m_6907_();

    /** getEntitiesOfClass without a filter: every match that is not a spectator. */
    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> !e.m_5833_()); }

    /** getNearestPlayer: the closest living player within the distance (any distance when negative); the flag leaves out creative and spectator players. */
    default Player m_45924_(double x, double y, double z, double distance, boolean survivalOnly) {
        Player best = null;
        double bestSq = -1;
        for (Player p : m_6907_()) {
            if (p.m_5833_() || survivalOnly && p.m_7500_() || !p.m_6084_()) continue;
            double d = p.m_20275_(x, y, z);
            if ((distance < 0 || d < distance * distance) && (bestSq < 0 || d < bestSq)) { best = p; bestSq = d; }
        }
        return best;
    }

    default Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (id.equals(p.m_20148_())) return p;
        return null;
    }
}
