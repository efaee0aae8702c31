// Stand-in for net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.entity.layers;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>> extends RenderLayer<T, M> {
}
