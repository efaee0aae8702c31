// Stand-in for net.minecraftforge.fml.ModLoadingContext of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private ModContainer activeContainer;

    public static ModLoadingContext get() { return INSTANCE; }

    /** Called by the host before it constructs the mod's @Mod class; the container also joins ModList. */
    public void setActiveContainer(ModContainer container) {
        activeContainer = container;
        if (container != null) ModList.get().add(container);
    }

    public ModContainer getActiveContainer() {
        return activeContainer != null ? activeContainer : ModList.get().getModContainerById("minecraft").orElseThrow();
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        getActiveContainer().addConfig(new ModConfig(type, spec, getActiveContainer(), fileName));
    }
}
