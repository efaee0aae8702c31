// Stand-in for net.minecraft.client.renderer.blockentity.BlockEntityRenderer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public interface BlockEntityRenderer<T extends BlockEntity> {
    /** render */
    void m_6922_(T blockEntity, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight, int packedOverlay);

    /** shouldRenderOffScreen */
    default boolean m_5932_(T blockEntity) { return false; }

    /** getViewDistance */
    default int m_142163_() { return 64; }

    /** shouldRender: the block's centre within the view distance of the camera */
    default boolean m_142756_(T blockEntity, Vec3 cameraPos) {
        BlockPos pos = blockEntity.m_58899_();
        double dx = pos.m_123341_() + 0.5D - cameraPos.f_82479_, dy = pos.m_123342_() + 0.5D - cameraPos.f_82480_, dz = pos.m_123343_() + 0.5D - cameraPos.f_82481_;
        return dx * dx + dy * dy + dz * dz < (double) m_142163_() * m_142163_();
    }
}
