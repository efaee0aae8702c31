// Stand-in for net.minecraft.client.model.geom.ModelLayers of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    /** ZOMBIE */
    public static final ModelLayerLocation f_171223_ = new ModelLayerLocation(new ResourceLocation("minecraft", "zombie"), "main");
    /** ZOMBIE_INNER_ARMOR */
    public static final ModelLayerLocation f_171226_ = new ModelLayerLocation(new ResourceLocation("minecraft", "zombie"), "inner_armor");
    /** ZOMBIE_OUTER_ARMOR */
    public static final ModelLayerLocation f_171227_ = new ModelLayerLocation(new ResourceLocation("minecraft", "zombie"), "outer_armor");
}
