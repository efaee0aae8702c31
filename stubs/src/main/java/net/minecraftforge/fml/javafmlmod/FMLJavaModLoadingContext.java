// Stand-in for net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

/** Holds the MOD bus; made on first use, so the host and the mod's constructor share it. */
public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final IEventBus modEventBus;

    public FMLJavaModLoadingContext(IEventBus modEventBus) { this.modEventBus = modEventBus; }

    public static synchronized FMLJavaModLoadingContext get() {
        if (current == null) current = new FMLJavaModLoadingContext(new EventBus());
        return current;
    }

    public IEventBus getModEventBus() { return modEventBus; }
}
