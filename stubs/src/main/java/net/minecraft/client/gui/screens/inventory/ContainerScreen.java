// Stand-in for net.minecraft.client.gui.screens.inventory.ContainerScreen of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

/** The generic chest screen: the container's rows over the player's inventory, drawn from generic_54.png. */
public class ContainerScreen extends AbstractContainerScreen<ChestMenu> implements MenuAccess<ChestMenu> {
    private static final ResourceLocation CONTAINER_BACKGROUND = new ResourceLocation("textures/gui/container/generic_54.png");
    private final int containerRows;

    public ContainerScreen(ChestMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        containerRows = menu.m_39265_();
        f_97727_ = 114 + containerRows * 18;
        f_97731_ = f_97727_ - 94;
    }

    @Override protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280218_(CONTAINER_BACKGROUND, f_97735_, f_97736_, 0, 0, f_97726_, containerRows * 18 + 17);
        graphics.m_280218_(CONTAINER_BACKGROUND, f_97735_, f_97736_ + containerRows * 18 + 17, 0, 126, f_97726_, 96);
    }
}
