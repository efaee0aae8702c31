// Stand-in for net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.FunctionUserBuilder;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

// An entry that is itself one weighted choice, making stacks that its functions then change.
public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    protected final int f_79675_;
    protected final LootItemFunction[] f_79677_;
    private final LootPoolEntry entry = new LootPoolEntry() {
        @Override
        public int m_7067_(float luck) {
            // Luck is ignored here; the game adds quality times luck to the weight and floors it
            // before clamping at 0, and this stub has no quality.
            return Math.max(f_79675_, 0);
        }

        @Override
        public void m_6941_(Consumer<ItemStack> output, LootContext context) {
            m_6948_(stack -> {
                for (LootItemFunction function : f_79677_) stack = function.apply(stack, context);
                output.accept(stack);
            }, context);
        }
    };

    protected LootPoolSingletonContainer(int weight, LootItemCondition[] conditions, LootItemFunction[] functions) {
        super(conditions);
        this.f_79675_ = weight;
        this.f_79677_ = functions;
    }

    @Override
    public boolean m_6562_(LootContext context, Consumer<LootPoolEntry> output) {
        if (!m_79639_(context)) return false;
        output.accept(entry);
        return true;
    }

    // createItemStack
    protected abstract void m_6948_(Consumer<ItemStack> output, LootContext context);

    public abstract static class Builder<T extends Builder<T>> extends LootPoolEntryContainer.Builder<T>
            implements FunctionUserBuilder<T> {
        protected int f_79679_ = 1;
        private final List<LootItemFunction> functions = new ArrayList<>();

        @Override
        public T m_79078_(LootItemFunction.Builder function) {
            functions.add(function.m_7453_());
            return m_6897_();
        }

        // getFunctions
        protected LootItemFunction[] m_79708_() {
            return functions.toArray(new LootItemFunction[0]);
        }

        // setWeight
        public T m_79707_(int weight) {
            this.f_79679_ = weight;
            return m_6897_();
        }
    }
}
