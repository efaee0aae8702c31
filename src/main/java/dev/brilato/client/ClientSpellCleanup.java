/*
 * On client logout, calls reset on each spell visual holder and cancel on BladeHandAnimation, so
 * their state is not carried into the next connection.
 */
package dev.brilato.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT)
public final class ClientSpellCleanup {
    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut ignored) {
        ClientEffects.reset();
        BladeVisuals.reset();
        ElectricVisuals.reset();
        SwordVisuals.reset();
        WindRenderer.reset();
        ArcaneVisuals.reset();
        SwordLordTechniqueRenderer.reset();
        BladeHandAnimation.cancel();
    }
    private ClientSpellCleanup() {}
}
