// Stand-in for net.minecraftforge.event.LootTableLoadEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Posted for each loot table as it is loaded; listeners may add pools, canceling leaves it empty. */
@Cancelable
public class LootTableLoadEvent extends Event {
    private final ResourceLocation name;
    private final LootTable table;

    public LootTableLoadEvent(ResourceLocation name, LootTable table) {
        this.name = name;
        this.table = table;
    }

    public ResourceLocation getName() { return name; }

    public LootTable getTable() { return table; }
}
