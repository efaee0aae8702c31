/*
 * Declares three client key mappings, with default keys R, P and O, and registers them on the mod
 * event bus when key mappings are registered.
 */
package dev.brilato.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "brilato", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ModKeyMappings {
    public static final KeyMapping FLIGHT = create("cloud_flight", GLFW.GLFW_KEY_R);
    public static final KeyMapping SWORD = create("sword_mastery", GLFW.GLFW_KEY_P);
    public static final KeyMapping MAGIC = create("ascension", GLFW.GLFW_KEY_O);

    /**
     * Builds "key.brilato."+name, active only in game and grouped under "key.categories.brilato";
     * for example, cloud_flight becomes key.brilato.cloud_flight on R.
     */
    private static KeyMapping create(String name, int key) {
        return new KeyMapping("key.brilato." + name, KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM, key, "key.categories.brilato");
    }

    @SubscribeEvent public static void registerArtifactKeys(RegisterKeyMappingsEvent event) { event.register(FLIGHT); event.register(SWORD); event.register(MAGIC); }
    private ModKeyMappings() { }
}
