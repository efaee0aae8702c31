// Stand-in for net.minecraft.server.Bootstrap of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server;

/** Loads the classes whose static init registers the vanilla constants into BuiltInRegistries. */
public final class Bootstrap {
    private static volatile boolean done;

    /** bootStrap: the host calls this once before loading the mod. */
    public static synchronized void m_135870_() {
        if (done) return;
        done = true;
        for (String name : new String[] { "net.minecraft.sounds.SoundEvents", "net.minecraft.core.particles.ParticleTypes",
                "net.minecraft.world.level.material.Fluids", "net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
                "net.minecraft.world.effect.MobEffects", "net.minecraft.world.item.enchantment.Enchantments",
                "net.minecraft.world.entity.ai.attributes.Attributes", "net.minecraft.world.entity.EntityType",
                "net.minecraft.world.level.block.entity.BlockEntityType", "net.minecraft.world.inventory.MenuType",
                "net.minecraft.world.damagesource.DamageTypes", "net.minecraft.world.level.biome.Biomes",
                "net.minecraft.world.item.CreativeModeTabs" }) {
            try {
                Class.forName(name, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException absent) {
                // not part of the stand-in
            }
        }
    }

    private Bootstrap() {}
}
