// Stand-in for net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage.loot.functions;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.ConditionUserBuilder;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

// An item function that only runs when its conditions hold.
public abstract class LootItemConditionalFunction implements LootItemFunction {
    protected final LootItemCondition[] f_80676_;

    protected LootItemConditionalFunction(LootItemCondition[] conditions) {
        this.f_80676_ = conditions;
    }

    @Override
    public final ItemStack apply(ItemStack stack, LootContext context) {
        for (LootItemCondition condition : f_80676_) if (!condition.test(context)) return stack;
        return m_7372_(stack, context);
    }

    // run
    protected abstract ItemStack m_7372_(ItemStack stack, LootContext context);

    // simpleBuilder
    protected static Builder<?> m_80683_(Function<LootItemCondition[], LootItemFunction> constructor) {
        return new DummyBuilder(constructor);
    }

    public abstract static class Builder<T extends Builder<T>> implements LootItemFunction.Builder, ConditionUserBuilder<T> {
        private final List<LootItemCondition> conditions = new ArrayList<>();

        @Override
        public T m_79080_(LootItemCondition.Builder condition) {
            conditions.add(condition.m_6409_());
            return m_6477_();
        }

        // getThis
        protected abstract T m_6477_();

        // getConditions
        protected LootItemCondition[] m_80699_() {
            return conditions.toArray(new LootItemCondition[0]);
        }
    }

    static final class DummyBuilder extends Builder<DummyBuilder> {
        private final Function<LootItemCondition[], LootItemFunction> constructor;

        DummyBuilder(Function<LootItemCondition[], LootItemFunction> constructor) {
            this.constructor = constructor;
        }

        @Override
        protected DummyBuilder m_6477_() {
            return this;
        }

        @Override
        public LootItemFunction m_7453_() {
            return constructor.apply(m_80699_());
        }
    }
}
