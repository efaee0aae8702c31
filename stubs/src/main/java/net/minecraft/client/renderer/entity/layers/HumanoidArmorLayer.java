// Stand-in for net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Draws worn armour: an item whose id ends in _helmet, _chestplate, _leggings or _boots is drawn on the outer model
 * (the inner one for leggings) with textures/models/armor/MATERIAL_layer_1|2.png of its namespace.
 */
public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>> extends RenderLayer<T, M> {
    private static final EquipmentSlot[] SLOTS = {EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.HEAD};
    private static final String[] SUFFIXES = {"_chestplate", "_leggings", "_boots", "_helmet"};
    private final A innerModel, outerModel;

    public HumanoidArmorLayer(RenderLayerParent<T, M> parent, A innerModel, A outerModel, ModelManager modelManager) {
        super(parent);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    @Override public void m_6494_(PoseStack pose, MultiBufferSource buffers, int packedLight, T entity, float limbSwing,
                                  float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        for (int i = 0; i < SLOTS.length; i++) {
            ItemStack stack = entity.m_6844_(SLOTS[i]);
            if (stack.m_41619_()) continue;
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            // Here an item counts as armour only by its id suffix; the game needs an ArmorItem for
            // that slot, takes the material name from it (Forge may supply its own texture) and
            // adds dye tint, trims and the enchantment glint.
            if (id == null || !id.m_135815_().endsWith(SUFFIXES[i])) continue;
            String material = id.m_135815_().substring(0, id.m_135815_().length() - SUFFIXES[i].length());
            A model = SLOTS[i] == EquipmentSlot.LEGS ? innerModel : outerModel;
            copyPose(m_117386_(), model);
            model.f_102808_.f_104207_ = model.f_102809_.f_104207_ = SLOTS[i] == EquipmentSlot.HEAD;
            model.f_102810_.f_104207_ = SLOTS[i] == EquipmentSlot.CHEST || SLOTS[i] == EquipmentSlot.LEGS;
            model.f_102811_.f_104207_ = model.f_102812_.f_104207_ = SLOTS[i] == EquipmentSlot.CHEST;
            model.f_102813_.f_104207_ = model.f_102814_.f_104207_ = SLOTS[i] == EquipmentSlot.LEGS || SLOTS[i] == EquipmentSlot.FEET;
            ResourceLocation texture = new ResourceLocation(id.m_135827_(), "textures/models/armor/" + material + "_layer_" + (SLOTS[i] == EquipmentSlot.LEGS ? 2 : 1) + ".png");
            model.m_7695_(pose, buffers.m_6299_(RenderType.m_110431_(texture)), packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    private static void copyPose(HumanoidModel<?> from, HumanoidModel<?> to) {
        to.f_102608_ = from.f_102608_;
        to.f_102815_ = from.f_102815_;
        to.f_102816_ = from.f_102816_;
        to.f_102808_.m_104315_(from.f_102808_);
        to.f_102809_.m_104315_(from.f_102809_);
        to.f_102810_.m_104315_(from.f_102810_);
        to.f_102811_.m_104315_(from.f_102811_);
        to.f_102812_.m_104315_(from.f_102812_);
        to.f_102813_.m_104315_(from.f_102813_);
        to.f_102814_.m_104315_(from.f_102814_);
    }
}
