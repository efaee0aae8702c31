// Stand-in for net.minecraftforge.client.extensions.common.IClientItemExtensions of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.client.extensions.common;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Client behaviour an item gives through Item.initializeClient. */
public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() { };

    static IClientItemExtensions of(ItemStack stack) { return of(stack.m_41720_()); }

    static IClientItemExtensions of(Item item) {
        return item.getRenderPropertiesInternal() instanceof IClientItemExtensions extensions ? extensions : DEFAULT;
    }

    /** Transforms the first-person hand holding the item; true when done (the vanilla transform is skipped). */
    default boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm, ItemStack stack,
                                            float partialTick, float equipProcess, float swingProcess) {
        return false;
    }
}
