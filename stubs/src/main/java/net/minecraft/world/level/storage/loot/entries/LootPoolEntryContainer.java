// Stand-in for net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.ConditionUserBuilder;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

// An entry of a loot pool, with the conditions under which it may be chosen.
public abstract class LootPoolEntryContainer {
    protected final LootItemCondition[] f_79636_;

    protected LootPoolEntryContainer(LootItemCondition[] conditions) {
        this.f_79636_ = conditions;
    }

    // canRun
    protected final boolean m_79639_(LootContext context) {
        for (LootItemCondition condition : f_79636_) if (!condition.test(context)) return false;
        return true;
    }

    // expand: hands the choices this entry offers to the roll; false when it offers none.
    public abstract boolean m_6562_(LootContext context, Consumer<LootPoolEntry> output);

    public abstract static class Builder<T extends Builder<T>> implements ConditionUserBuilder<T> {
        private final List<LootItemCondition> conditions = new ArrayList<>();

        // getThis
        protected abstract T m_6897_();

        @Override
        public T m_79080_(LootItemCondition.Builder condition) {
            conditions.add(condition.m_6409_());
            return m_6897_();
        }

        // getConditions
        protected LootItemCondition[] m_79638_() {
            return conditions.toArray(new LootItemCondition[0]);
        }

        // build
        public abstract LootPoolEntryContainer m_7512_();
    }
}
