// Stand-in for net.minecraft.client.model.EntityModel of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.model;

import java.util.function.Function;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> extends Model {
    /** attackTime */
    public float f_102608_;
    /** young */
    public boolean f_102610_ = true;

    protected EntityModel() { this(RenderType::m_110458_); }

    protected EntityModel(Function<ResourceLocation, RenderType> renderType) { super(renderType); }

    /** setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch) */
    public abstract void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch);

    /** prepareMobModel */
    public void m_6839_(T entity, float limbSwing, float limbSwingAmount, float partialTick) { }
}
