// Stand-in for net.minecraft.client.renderer.entity.LivingEntityRenderer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.entity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends HumanoidModel<T>> extends EntityRenderer<T> {
}
