/*
 * A client item extension that handles only the first-person hand transform.
 */
package dev.brilato.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/** Hands the first-person hand transform over to BladeHandAnimation. */
public final class BladeClientExtension implements IClientItemExtensions {
    /**
     * Returns whatever BladeHandAnimation.transform returns; ep and ss are not used.
     */
    @Override public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer p, HumanoidArm a, ItemStack s, float partialTick, float ep, float ss) {
        return BladeHandAnimation.transform(pose, p, a, s, partialTick);
    }
}
