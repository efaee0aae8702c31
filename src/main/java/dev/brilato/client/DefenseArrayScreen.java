/*
 * Client screen for the defense array menu, registered for DefenseArray.MENU during client setup.
 * It builds four controls whose clicks all go through send as a small integer action code. Each
 * tick it redraws the toggle and reflect labels from menu.core so they follow state changes. The
 * background pass reads the same core object to draw slot frames, an energy bar scaled against a
 * fixed capacity of 1000000, and an active or inactive label.
 */
package dev.brilato.client;

import dev.brilato.DefenseArray;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Core terminal screen for the defense array menu. */
@Mod.EventBusSubscriber(modid = "brilato", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class DefenseArrayScreen extends AbstractContainerScreen<DefenseArray.Menu> {
    private Button reflectButton;
    private Button toggleButton;

    public DefenseArrayScreen(DefenseArray.Menu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // 222 set here is the same height the background fill in m_7286_ spans from f_97736_.
        this.f_97727_ = 222;
        this.f_97731_ = 128;
    }

    @SubscribeEvent public static void setup(FMLClientSetupEvent event) {
        // Registration is wrapped in enqueueWork so it runs on the main thread after setup rather
        // than on the event's own thread.
        event.enqueueWork(() -> MenuScreens.m_96206_(DefenseArray.MENU.get(), DefenseArrayScreen::new));
    }

    private void send(int action) {
        // The only thing any control sends is an integer: 0 for charge, 1 for toggle, 2 for
        // reflect, and 108 plus the slider offset for radius.
        this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, action);
    }

    @Override protected void m_7856_() {
        super.m_7856_();
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.brilato.charge"),
                button -> send(0)).m_252987_(f_97735_ + 72, f_97736_ + 48, 94, 20).m_253136_());
        // The label key is chosen from core.active here and again every tick in m_181908_, so both
        // places must use the same keys.
        toggleButton = this.m_142416_(Button.m_253074_(Component.m_237115_(
                this.f_97732_.core.active ? "gui.brilato.stop" : "gui.brilato.start"),
                button -> send(1)).m_252987_(f_97735_ + 8, f_97736_ + 104, 76, 20).m_253136_());
        reflectButton = this.m_142416_(Button.m_253074_(Component.m_237115_(
                this.f_97732_.core.reflect ? "gui.brilato.reflect_on" : "gui.brilato.reflect_off"),
                button -> send(2)).m_252987_(f_97735_ + 90, f_97736_ + 104, 76, 20).m_253136_());
        // The slider maps radius 8..96 onto 0..1 with (radius - 8) / 88, so radius 52 starts at
        // 0.5.
        this.m_142416_(new AbstractSliderButton(f_97735_ + 8, f_97736_ + 78, 158, 20,
                Component.m_237119_(), (f_97732_.core.radius - 8) / 88.0) {
            {
                // Runs once at construction so the label shows the starting radius before the
                // slider is first moved.
                m_5695_();
            }

            @Override protected void m_5695_() {
                // Converts back with 8 + round(value * 88), so 0.5 shows 52.
                m_93666_(Component.m_237110_("gui.brilato.radius", 8 + (int) Math.round(f_93577_ * 88)));
            }

            @Override protected void m_5697_() {
                // The code sent is 108 plus round(value * 88), covering 108..196, which stays
                // clear of codes 0..2; value 0.5 sends 152, which is radius 52 minus 8 plus 108.
                send(108 + (int) Math.round(f_93577_ * 88));
            }
        });
    }

    @Override public void m_181908_() {
        // Buttons keep the text they were built with, so both labels are replaced each tick to
        // track server-side changes.
        super.m_181908_();
        toggleButton.m_93666_(Component.m_237115_(
                this.f_97732_.core.active ? "gui.brilato.stop" : "gui.brilato.start"));
        reflectButton.m_93666_(Component.m_237115_(
                this.f_97732_.core.reflect ? "gui.brilato.reflect_on" : "gui.brilato.reflect_off"));
    }

    @Override protected void m_7286_(GuiGraphics graphics, float delta, int mouseX, int mouseY) {
        graphics.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xFFC6C6C6);
        graphics.m_280509_(f_97735_ + 1, f_97736_ + 1, f_97735_ + 175, f_97736_ + 2, 0xFFFFFFFF);
        for (Slot slot : this.f_97732_.f_38839_) {
            // Each slot gets an 18x18 frame cut from the vanilla generic chest texture at 7,17,
            // shifted one pixel up and left to surround the slot.
            graphics.m_280218_(new ResourceLocation("minecraft", "textures/gui/container/generic_54.png"),
                    f_97735_ + slot.f_40220_ - 1, f_97736_ + slot.f_40221_ - 1, 7, 17, 18, 18);
        }
        graphics.m_280509_(f_97735_ + 72, f_97736_ + 20, f_97735_ + 166, f_97736_ + 32, 0xFF242B38);
        // The width is computed as 92 * energy / 1000000 in long so the product cannot overflow
        // int; 500000 energy fills 46 of 92 pixels.
        graphics.m_280509_(f_97735_ + 73, f_97736_ + 21, f_97735_ + 73 + (int) (92L * this.f_97732_.core.energy / 1000000L),
                f_97736_ + 31, 0xFF326AB5);
        graphics.m_280056_(f_96547_, this.f_97732_.core.energy + " / 1000000",
                f_97735_ + 70, f_97736_ + 36, 0xFF333333, false);
        graphics.m_280614_(f_96547_, Component.m_237115_(this.f_97732_.core.active ?
                "gui.brilato.active" : "gui.brilato.inactive"), f_97735_ + 8, f_97736_ + 70,
                0xFF243D70, false);
    }

    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // m_280273_ runs before the superclass pass and m_280072_ after it, so what m_280072_
        // draws lies over the menu contents.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, delta);
        m_280072_(graphics, mouseX, mouseY);
    }
}
