// Stand-in for net.minecraft.client.renderer.blockentity.BlockEntityRenderer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.blockentity;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityRenderer<T extends BlockEntity> {
}
