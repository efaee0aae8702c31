// Stand-in for net.minecraft.client.gui.screens.inventory.AbstractContainerScreen of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** A screen over a menu, centred at its image size; it does not pause the game. */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    /** imageWidth, imageHeight */
    protected int f_97726_ = 176, f_97727_ = 166;
    /** inventoryLabelY */
    protected int f_97731_;
    /** menu */
    protected final T f_97732_;
    /** leftPos, topPos */
    protected int f_97735_, f_97736_;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_97731_ = f_97727_ - 94;
    }

    @Override protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderBg */
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** renderTooltip: the stand-in tracks no hovered slot, so there is none to show */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) { }

    @Override public void m_86600_() { m_181908_(); }

    /** containerTick */
    protected void m_181908_() { }

    @Override public boolean m_7043_() { return false; }

    /** onClose: the player closes the menu too */
    @Override public void m_7379_() {
        if (f_96541_.f_91074_ != null) f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }

    @Override public T m_6262_() { return f_97732_; }
}
