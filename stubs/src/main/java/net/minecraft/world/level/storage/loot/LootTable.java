// Stand-in for net.minecraft.world.level.storage.loot.LootTable of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;

// A loot table: pools rolled one after the other into item stacks.
public class LootTable {
    public static final LootTable f_79105_ = new LootTable(List.of());

    private final List<LootPool> pools;

    private LootTable(List<LootPool> pools) {
        this.pools = new ArrayList<>(pools);
    }

    // Forge: adds a pool (LootTableLoadEvent); pool names are unique within a table.
    public void addPool(LootPool pool) {
        if (this == f_79105_) throw new IllegalStateException("Attempted to modify the empty loot table");
        if (pool.getName() != null && pools.stream().anyMatch(p -> pool.getName().equals(p.getName())))
            throw new RuntimeException("Attempted to add a duplicate pool to loot table: " + pool.getName());
        pools.add(pool);
    }

    // getRandomItems: every pool rolled once with the context's random.
    public ObjectArrayList<ItemStack> m_230922_(LootContext context) {
        ObjectArrayList<ItemStack> items = new ObjectArrayList<>();
        for (LootPool pool : pools) pool.m_79053_(items::add, context);
        return items;
    }

    // lootTable
    public static Builder m_79147_() {
        return new Builder();
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();

        // withPool
        public Builder m_79161_(LootPool.Builder pool) {
            pools.add(pool.m_79082_());
            return this;
        }

        // build
        public LootTable m_79167_() {
            return new LootTable(pools);
        }
    }
}
