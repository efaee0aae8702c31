// Stand-in for net.minecraft.client.model.geom.EntityModelSet of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.model.geom;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.ForgeHooksClient;

/** The layer definitions by location: the vanilla ones this mod bakes plus those registered through Forge. */
public class EntityModelSet {
    private Map<ModelLayerLocation, LayerDefinition> roots = Map.of();

    /** onResourceManagerReload: rebuilds the roots (the host calls it after the layer-definition event). */
    public void m_6213_(ResourceManager resourceManager) {
        ImmutableMap.Builder<ModelLayerLocation, LayerDefinition> builder = ImmutableMap.builder();
        builder.put(ModelLayers.f_171223_, LayerDefinition.m_171565_(HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F), 64, 64));
        builder.put(ModelLayers.f_171226_, LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(0.5F), 0.0F), 64, 32));
        builder.put(ModelLayers.f_171227_, LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(1.0F), 0.0F), 64, 32));
        ForgeHooksClient.loadLayerDefinitions(builder);
        roots = builder.buildKeepingLast();
    }

    /** bakeLayer (the roots are built on first use if no reload happened yet) */
    public ModelPart m_171103_(ModelLayerLocation location) {
        if (roots.isEmpty()) m_6213_(null);
        LayerDefinition definition = roots.get(location);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
        return definition.m_171564_();
    }
}
