// Stand-in for net.minecraft.world.level.storage.loot.LootDataManager of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage.loot;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/** The server's loot data: the loot tables the data packs loaded (the host's DataLoader puts them in). */
public class LootDataManager {
    private final Map<ResourceLocation, LootTable> tables = new LinkedHashMap<>();

    /** getLootTable: the table of that id, or the empty table. */
    public LootTable m_278676_(ResourceLocation id) { return tables.getOrDefault(id, LootTable.f_79105_); }

    /** Stand-in hook: the host's data loading adds a table. */
    public void standinPut(ResourceLocation id, LootTable table) { tables.put(id, table); }
}
