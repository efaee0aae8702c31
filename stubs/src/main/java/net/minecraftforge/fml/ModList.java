// Stand-in for net.minecraftforge.fml.ModList of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.fml;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/** The loaded mods: minecraft, forge and every container made active by the host (ModLoadingContext.setActiveContainer). */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new ConcurrentHashMap<>();

    private ModList() {
        mods.put("minecraft", new ModContainer("minecraft"));
        mods.put("forge", new ModContainer("forge"));
    }

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return mods.containsKey(modId); }

    public Optional<? extends ModContainer> getModContainerById(String modId) { return Optional.ofNullable(mods.get(modId)); }

    void add(ModContainer container) { mods.putIfAbsent(container.getModId(), container); }
}
