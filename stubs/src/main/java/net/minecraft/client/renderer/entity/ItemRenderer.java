// Stand-in for net.minecraft.client.renderer.entity.ItemRenderer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Items are drawn as a flat two-sided square on the block atlas sheet. */
public class ItemRenderer {
    /**
     * Every stack gets this single model with no display transforms, unlike the game, which looks
     * up the item's own baked model and overrides.
     */
    private static final BakedModel FLAT = () -> ItemTransforms.f_111786_;

    /** getModel */
    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) { return FLAT; }

    /** renderStatic */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                          MultiBufferSource buffers, Level level, int seed) {
        if (stack.m_41619_()) return;
        BakedModel model = m_174264_(stack, level, null, seed);
        pose.m_85836_();
        model.m_7442_().m_269404_(context).m_111763_(context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND, pose);
        pose.m_85837_(-0.5D, -0.5D, -0.5D);
        VertexConsumer consumer = buffers.m_6299_(Sheets.m_110791_());
        Matrix4f matrix = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();
        // Two fixed quads replace the model's quads, with UVs spanning the whole atlas instead of
        // the item's sprite.
        for (int side = 0; side < 2; side++) {
            float z = side == 0 ? 0.53125F : 0.46875F, nz = side == 0 ? 1 : -1;
            float[][] corners = side == 0 ? new float[][]{{0, 0}, {1, 0}, {1, 1}, {0, 1}} : new float[][]{{0, 0}, {0, 1}, {1, 1}, {1, 0}};
            for (float[] c : corners)
                consumer.m_252986_(matrix, c[0], c[1], z).m_85950_(1, 1, 1, 1).m_7421_(c[0], 1 - c[1]).m_86008_(overlay).m_85969_(light).m_252939_(normal, 0, 0, nz).m_5752_();
        }
        pose.m_85849_();
    }
}
