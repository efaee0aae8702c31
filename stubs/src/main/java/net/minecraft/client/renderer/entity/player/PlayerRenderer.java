// Stand-in for net.minecraft.client.renderer.entity.player.PlayerRenderer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        // No layers are added here, so armour, held items, cape and elytra are not drawn on
        // players; the game's player renderer adds all of these.
        super(context, new PlayerModel<>(LayerDefinition.m_171565_(PlayerModel.m_170825_(CubeDeformation.f_171458_, slim), 64, 64).m_171564_(), slim), 0.5F);
    }

    /** render: Forge's RenderPlayerEvent.Pre may cancel it */
    @Override public void m_7392_(AbstractClientPlayer player, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        if (MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partialTick, pose, buffers, packedLight))) return;
        super.m_7392_(player, entityYaw, partialTick, pose, buffers, packedLight);
    }

    @Override public ResourceLocation m_5478_(AbstractClientPlayer player) { return player.m_108560_(); }
}
