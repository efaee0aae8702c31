// Stand-in for net.minecraft.client.model.ZombieModel of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.monster.Zombie;

/** Zombies walk with both arms held forward. */
public class ZombieModel<T extends Zombie> extends HumanoidModel<T> {
    public ZombieModel(ModelPart root) { super(root); }

    @Override public void m_6973_(T zombie, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.m_6973_(zombie, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        float swing = (float) Math.sin(f_102608_ * Math.PI);
        float raise = -(float) Math.PI / 2.25F;
        f_102811_.f_104203_ = raise + swing * 1.2F + (float) Math.cos(ageInTicks * 0.09F) * 0.05F;
        f_102812_.f_104203_ = raise + swing * 1.2F - (float) Math.cos(ageInTicks * 0.09F) * 0.05F;
        f_102811_.f_104204_ = -(0.1F - swing * 0.6F);
        f_102812_.f_104204_ = 0.1F - swing * 0.6F;
    }
}
