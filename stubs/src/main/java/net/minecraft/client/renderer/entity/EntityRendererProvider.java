// Stand-in for net.minecraft.client.renderer.entity.EntityRendererProvider of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** create */
    EntityRenderer<T> m_174009_(Context context);

    /**
     * Unlike the game's Context, which also carries the render dispatcher, item renderer, resource
     * manager and font, this one holds only the model set and model manager.
     */
    class Context {
        private final EntityModelSet modelSet;
        private final ModelManager modelManager;

        public Context(EntityModelSet modelSet, ModelManager modelManager) {
            this.modelSet = modelSet;
            this.modelManager = modelManager;
        }

        /** bakeLayer */
        public ModelPart m_174023_(ModelLayerLocation location) { return modelSet.m_171103_(location); }

        /** getModelManager */
        public ModelManager m_266367_() { return modelManager; }
    }
}
