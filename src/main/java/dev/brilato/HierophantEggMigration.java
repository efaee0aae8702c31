/*
 * Handles missing item mappings in the brilato namespace. The old hierophant_spawn_egg id is
 * remapped to FIRE_EGG, so saved worlds load that item as its replacement.
 */
package dev.brilato;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.MissingMappingsEvent;

@Mod.EventBusSubscriber(modid = "brilato")
public final class HierophantEggMigration {
    @SubscribeEvent
    public static void missing(MissingMappingsEvent event) {
        for (MissingMappingsEvent.Mapping<Item> mapping : event.getMappings(ForgeRegistries.Keys.ITEMS,
                "brilato")) {
            // Only this path is remapped. Other missing brilato items are left untouched here.
            if (mapping.getKey().m_135815_().equals("hierophant_spawn_egg")) {
                mapping.remap(HierophantRegistry.FIRE_EGG.get());
            }
        }
    }
}
