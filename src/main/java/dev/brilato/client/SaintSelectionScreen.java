/*
 * Shows a dialog built from a server-sent SaintSelection snapshot and, on confirm, sends back a
 * SaintConfirm carrying the snapshot's token and the chosen count. In normal mode the count comes
 * from a slider mapped onto 1..limit. In creative mode a digits-only text box holds the count that
 * gets sent, and the slider only fills that box. The slider, the text box and the confirm button
 * share the selected field and the confirm button's active flag, which both init and the text box
 * responder update.
 */
package dev.brilato.client;

import dev.brilato.SpellNetwork;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Lets the player choose how many saints to request; the choice is sent back to the server on confirm. */
public final class SaintSelectionScreen extends Screen {
    /**
     * Sent back unchanged in SaintConfirm so the reply can be matched to this request.
     */
    private final int token;
    private final int limit;
    private final int level;
    private final double spirit;
    private final int owned;
    private final boolean creative;
    /**
     * Slider choice, 1-based; init clamps it into 1..limit, but with limit 0 it stays 1 and the
     * slider label shows 0 instead.
     */
    private int selected = 1;
    private EditBox amount;
    private Button confirm;

    public SaintSelectionScreen(SpellNetwork.SaintSelection selection) {
        super(Component.m_237115_("gui.brilato.saint_title"));
        this.token = selection.token();
        this.limit = selection.limit();
        this.level = selection.level();
        this.spirit = selection.spirit();
        this.owned = selection.owned();
        this.creative = selection.creative();
    }

    public static void open(SpellNetwork.SaintSelection selection) {
        Minecraft.m_91087_().m_91152_(new SaintSelectionScreen(selection));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Count that confirm would send: the slider value in normal mode, otherwise what the text box
     * parses to. The box admits digits only, so an empty box or a number too large for an int,
     * such as 9999999999, throws and yields 0, which keeps confirm inactive.
     */
    private int requested() {
        if (!this.creative) {
            return this.selected;
        }
        try {
            return Integer.parseInt(this.amount.m_94155_());
        } catch (NumberFormatException exception) {
            return 0;
        }
    }

    @Override
    protected void m_7856_() {
        int left = this.f_96543_ / 2 - 130;
        int top = this.f_96544_ / 2 - 104;
        // Init runs again when the screen is rebuilt, so this clamp keeps an earlier choice within
        // the current limit.
        this.selected = Math.max(1, Math.min(this.selected, this.limit));

        // Maps the slider's 0..1 position linearly onto counts 1..limit.
        class CountSlider extends AbstractSliderButton {
            CountSlider(int x, int y, int width, int height, Component message, double value) {
                super(x, y, width, height, message, value);
                this.m_5695_();
            }

            @Override
            protected void m_5695_() {
                this.m_93666_(Component.m_237110_(SaintSelectionScreen.this.creative
                        ? "gui.brilato.saint_count_creative" : "gui.brilato.saint_count",
                        SaintSelectionScreen.this.limit == 0 ? 0 : SaintSelectionScreen.this.selected,
                        SaintSelectionScreen.this.limit));
            }

            @Override
            protected void m_5697_() {
                // Computes 1 + round(v * (limit - 1)); with limit 5 and v = 0.6 that is 1 +
                // round(2.4) = 3, and for limit 0 or 1 the product is 0, giving 1.
                SaintSelectionScreen.this.selected = 1 + (int) Math.round(
                        this.f_93577_ * Math.max(0, SaintSelectionScreen.this.limit - 1));
                // Keeps the creative text box in step with the slider, so a slider move changes
                // the count that is actually sent.
                if (SaintSelectionScreen.this.amount != null && SaintSelectionScreen.this.creative) {
                    SaintSelectionScreen.this.amount.m_94144_(Integer.toString(SaintSelectionScreen.this.selected));
                }
                this.m_5695_();
            }
        }

        // The initial position inverts the mapping above, (selected - 1) / (limit - 1); with limit
        // 0 or 1 that would divide by zero or leave no range, so 0.0 is used.
        CountSlider slider = this.m_142416_(new CountSlider(left + 14, top + 94, 232, 20, Component.m_237119_(),
                this.limit <= 1 ? 0.0 : (this.selected - 1.0) / (this.limit - 1)));
        // With one or no possible counts there is nothing to slide, so the slider is inactive.
        slider.f_93623_ = this.limit > 1;

        this.amount = new EditBox(this.f_96547_, left + 14, top + 121, 110, 20,
                Component.m_237115_("gui.brilato.saint_exact"));
        this.amount.m_94199_(10);
        // No sign character is accepted, so requested() can never return a negative number.
        this.amount.m_94153_(text -> text.matches("[0-9]*"));
        this.amount.m_94144_(Integer.toString(this.selected));
        // Re-checked on each edit so confirm is active only for a positive count; the null guard
        // covers the window before confirm is assigned further down in init.
        this.amount.m_94151_(text -> {
            if (this.confirm != null) {
                this.confirm.f_93623_ = this.requested() > 0;
            }
        });
        // The exact-count box exists in every mode but is visible and editable only for creative
        // players.
        this.amount.f_93624_ = this.amount.f_93623_ = this.creative;
        this.m_142416_(this.amount);

        this.confirm = this.m_142416_(Button.m_253074_(Component.m_237115_(
                "gui.brilato.saint_confirm"), button -> {
            // The count is re-read at click time; a non-positive count sends nothing and leaves
            // the screen open.
            int requested = this.requested();
            if (requested > 0) {
                SpellNetwork.CHANNEL.sendToServer(new SpellNetwork.SaintConfirm(this.token, requested));
                this.m_7379_();
            }
        }).m_252987_(left + 14, top + 172, 112, 20).m_253136_());
        // In normal mode a limit of 0 or less disables confirm; creative starts active and relies
        // on the text box responder to disable it when the box parses to 0.
        this.confirm.f_93623_ = this.creative || this.limit > 0;
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), button -> this.m_7379_())
                .m_252987_(left + 134, top + 172, 112, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mx, int my, float partial) {
        this.m_280273_(graphics);
        // Repeats the left/top offsets from init so the 260 by 206 panel lines up with the
        // widgets: a dark border, a light fill and a white highlight strip.
        int left = this.f_96543_ / 2 - 130;
        int top = this.f_96544_ / 2 - 104;
        graphics.m_280509_(left, top, left + 260, top + 206, 0xFF373737);
        graphics.m_280509_(left + 1, top + 1, left + 259, top + 205, 0xFFC6C6C6);
        graphics.m_280509_(left + 2, top + 2, left + 258, top + 3, 0xFFFFFFFF);

        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, top + 12, 0xFF24354A);
        // Spirit is printed with no decimals under Locale.ROOT, so the output does not vary with
        // the player's locale.
        graphics.m_280614_(this.f_96547_, Component.m_237110_("gui.brilato.saint_stats",
                String.format(Locale.ROOT, "%.0f", this.spirit), this.level), left + 14, top + 38, 0xFF303030, false);
        graphics.m_280614_(this.f_96547_, Component.m_237110_("gui.brilato.saint_owned", this.owned),
                left + 14, top + 55, 0xFF303030, false);
        if (!this.creative) {
            graphics.m_280614_(this.f_96547_, Component.m_237115_("gui.brilato.saint_rule"),
                    left + 14, top + 73, 0xFF505050, false);
        }
        if (this.creative) {
            graphics.m_280614_(this.f_96547_, Component.m_237115_("gui.brilato.saint_exact"),
                    left + 134, top + 127, 0xFF303030, false);
        }
        // Within this block the hint and its colour follow limit: dark text with the cost hint
        // when a saint can be requested, red with the locked hint when limit is 0 or less.
        if (!this.creative) {
            graphics.m_280614_(this.f_96547_, Component.m_237115_(this.limit > 0
                            ? "gui.brilato.saint_cost" : "gui.brilato.saint_locked"),
                    left + 14, top + 151, this.creative || this.limit > 0 ? 0xFF303030 : 0xFF9C2929, false);
        }
        // Widgets are drawn after the panel so they appear on top of it.
        super.m_88315_(graphics, mx, my, partial);
    }
}
