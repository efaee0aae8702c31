/*
 * Registers a handler for ModConfigEvent.Loading on the mod event bus; its body is empty, so
 * loading triggers nothing here.
 */
package dev.brilato;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = "brilato", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ConfigUpgrade {
    @SubscribeEvent public static void loaded(ModConfigEvent.Loading event) {
    }

    private ConfigUpgrade() {}
}
