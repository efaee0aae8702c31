// Stand-in for net.minecraft.client.resources.model.BakedModel of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.model.ItemTransforms;

public interface BakedModel {
    /** getTransforms */
    ItemTransforms m_7442_();
}
