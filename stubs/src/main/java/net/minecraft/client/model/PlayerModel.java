// Stand-in for net.minecraft.client.model.PlayerModel of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.model;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
}
