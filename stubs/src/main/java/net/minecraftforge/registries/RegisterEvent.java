// Stand-in for net.minecraftforge.registries.RegisterEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/** Posted on the MOD bus once per registry (the host goes through BuiltInRegistries' registries, blocks before items);
 *  register(...) for this event's registry puts the value into it. */
public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation name, Supplier<T> valueSupplier) {
        if (this.registryKey.equals(registryKey)) Registry.m_122965_((Registry<T>) registry, name, valueSupplier.get());
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }
}
