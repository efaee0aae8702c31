/*
 * Returns peacefulBudget when the server's m_129903_ value is below 35 and strainedBudget
 * otherwise.
 */
package dev.brilato;

import net.minecraft.server.level.ServerLevel;

final class StructureWorkBudget {
    private StructureWorkBudget() {
    }

    static long nanos(ServerLevel level, long peacefulBudget, long strainedBudget) {
        return level.m_7654_().m_129903_() < 35 ? peacefulBudget : strainedBudget;
    }
}
