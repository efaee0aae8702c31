// Stand-in for net.minecraftforge.registries.DeferredRegister of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/** Entries named now and created when the MOD bus posts RegisterEvent for their registry. */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean seenRegisterEvent;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> reg, String modid) { return new DeferredRegister<>(reg.getRegistryKey(), modid); }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) { return new DeferredRegister<>(key, modid); }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (seenRegisterEvent) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        // Forge rejects a null supplier here with requireNonNull, but this stub stores it, and it
        // only fails when RegisterEvent calls it.
        ResourceLocation key = new ResourceLocation(modid, name);
        RegistryObject<I> ret = RegistryObject.create(key, registryKey, modid);
        @SuppressWarnings("unchecked")
        RegistryObject<T> asT = (RegistryObject<T>) ret;
        if (entries.putIfAbsent(asT, sup) != null) throw new IllegalArgumentException("Duplicate registration " + name);
        return ret;
    }

    public void register(IEventBus bus) { bus.addListener(this::addEntries); }

    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) return;
        seenRegisterEvent = true;
        List<Map.Entry<RegistryObject<T>, Supplier<? extends T>>> list = new ArrayList<>(entries.entrySet());
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : list) {
            event.register(registryKey, e.getKey().getId(), () -> e.getValue().get());
            e.getKey().updateReference(event);
        }
    }
}
