// Stand-in for net.minecraft.client.renderer.block.model.ItemTransforms of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.block.model;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.ItemDisplayContext;

public class ItemTransforms {
    /** NO_TRANSFORMS */
    public static final ItemTransforms f_111786_ = new ItemTransforms(new EnumMap<>(ItemDisplayContext.class));
    private final Map<ItemDisplayContext, ItemTransform> transforms;

    public ItemTransforms(Map<ItemDisplayContext, ItemTransform> transforms) { this.transforms = transforms; }

    /** getTransform */
    public ItemTransform m_269404_(ItemDisplayContext context) { return transforms.getOrDefault(context, ItemTransform.f_111754_); }
}
