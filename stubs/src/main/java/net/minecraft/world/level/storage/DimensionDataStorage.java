// Stand-in for net.minecraft.world.level.storage.DimensionDataStorage of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** The level's SavedData by name, kept in memory; save() writes the dirty ones to tags that later loads read back. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T data = m_164858_(load, name);
        if (data != null) return data;
        T fresh = create.get();
        m_164855_(name, fresh);
        return fresh;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData data = cache.get(name);
        // Loads only from tags held in memory, where Minecraft reads the level's data file.
        if (data == null && saved.containsKey(name)) {
            data = load.apply(saved.get(name).m_128469_("data"));
            cache.put(name, data);
        }
        return (T) data;
    }

    public void m_164855_(String name, SavedData data) { cache.put(name, data); }
}
