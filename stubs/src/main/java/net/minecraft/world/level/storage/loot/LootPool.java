// Stand-in for net.minecraft.world.level.storage.loot.LootPool of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntry;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.ConditionUserBuilder;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

// A pool of a loot table: when its conditions hold, it rolls `rolls` times, each roll picking one of the entries that
// may run, by weight, and adding its stacks.
public class LootPool {
    private final String name;
    private final List<LootPoolEntryContainer> entries;
    private final List<LootItemCondition> conditions;
    private final NumberProvider rolls;

    private LootPool(String name, List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions,
                     NumberProvider rolls) {
        this.name = name;
        this.entries = List.copyOf(entries);
        this.conditions = List.copyOf(conditions);
        this.rolls = rolls;
    }

    // Forge: the pool's name (set with Builder.name).
    public String getName() {
        return name;
    }

    // addRandomItems
    public void m_79053_(Consumer<ItemStack> output, LootContext context) {
        for (LootItemCondition condition : conditions) if (!condition.test(context)) return;
        // The game adds bonus rolls scaled by the context's luck and runs the pool's own functions
        // on each stack; this stub has neither.
        int count = rolls.m_142683_(context);
        for (int i = 0; i < count; i++) addRandomItem(output, context);
    }

    private void addRandomItem(Consumer<ItemStack> output, LootContext context) {
        List<LootPoolEntry> candidates = new ArrayList<>();
        int total = 0;
        for (LootPoolEntryContainer entry : entries) entry.m_6562_(context, candidates::add);
        // Weights are read with luck 0, where the game passes the context's luck, and the game
        // hands out a lone candidate without drawing, so one of weight 0 still yields there.
        for (LootPoolEntry candidate : candidates) total += candidate.m_7067_(0F);
        if (total <= 0) return;
        RandomSource random = context.m_230907_();
        int pick = random.m_188503_(total);
        for (LootPoolEntry candidate : candidates) {
            pick -= candidate.m_7067_(0F);
            if (pick < 0) {
                candidate.m_6941_(output, context);
                return;
            }
        }
    }

    // lootPool
    public static Builder m_79043_() {
        return new Builder();
    }

    public static class Builder implements ConditionUserBuilder<Builder> {
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private NumberProvider rolls = ConstantValue.m_165692_(1.0F);
        private String name;

        // setRolls
        public Builder m_165133_(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        // add
        public Builder m_79076_(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.m_7512_());
            return this;
        }

        // when
        @Override
        public Builder m_79080_(LootItemCondition.Builder condition) {
            conditions.add(condition.m_6409_());
            return this;
        }

        // Forge: names the pool.
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        // build
        public LootPool m_79082_() {
            if (rolls == null) throw new IllegalArgumentException("Rolls not set");
            return new LootPool(name, entries, conditions, rolls);
        }
    }
}
