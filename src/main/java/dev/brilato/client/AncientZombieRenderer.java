/*
 * Renders the ancient zombie with the zombie model layer, its own skin and a glowing eyes layer.
 * It also provides a listener that registers renderer providers for the zombie and the ancient
 * orb. The providers are only added if register has been called with the bus before the
 * RegisterRenderers event is posted.
 */
package dev.brilato.client;

import dev.brilato.AncientZombie;
import dev.brilato.AncientZombieRegistry;

import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.IEventBus;

import org.slf4j.LoggerFactory;

public final class AncientZombieRenderer extends HumanoidMobRenderer<AncientZombie, ZombieModel<AncientZombie>> {
    private static final ResourceLocation SKIN = new ResourceLocation("brilato", "textures/entity/ancient_zombie.png");
    private static final ResourceLocation EYES = new ResourceLocation("brilato", "textures/entity/ancient_zombie_eyes.png");

    public AncientZombieRenderer(EntityRendererProvider.Context context) {
        // The shadow radius is 0.5.
        super(context, new ZombieModel<>(context.m_174023_(ModelLayers.f_171223_)), 0.5F);
        this.m_115326_(new EyesLayer<>(this) {
            @Override public RenderType m_5708_() { return RenderType.m_110488_(EYES); }
        });
    }

    @Override public ResourceLocation m_5478_(AncientZombie zombie) { return SKIN; }

    public static void register(IEventBus bus) { bus.addListener(AncientZombieRenderer::renderers); }

    private static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(AncientZombieRegistry.ANCIENT_ZOMBIE.get(), AncientZombieRenderer::new);
        // The orb's renderer is registered here as well, so it relies on the same register call.
        event.registerEntityRenderer(AncientZombieRegistry.ANCIENT_ORB.get(), AncientOrbRenderer::new);
        // The log line confirms that both providers were added.
        LoggerFactory.getLogger("Super-Tier Magic").info("Ancient Zombie and orb renderer providers registered");
    }
}
