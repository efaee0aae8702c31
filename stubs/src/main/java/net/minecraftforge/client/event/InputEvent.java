// Stand-in for net.minecraftforge.client.event.InputEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    protected InputEvent() { }

    /** A keyboard key changed (action 1 = press, 0 = release, 2 = repeat). */
    public static class Key extends InputEvent {
        private final int key, scanCode, action;

        public Key(int key, int scanCode, int action, int modifiers) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
        }

        public int getKey() { return key; }

        public int getScanCode() { return scanCode; }

        public int getAction() { return action; }
    }

    /** The attack (button 0), use (1) or pick-block (2) key is about to act; canceling stops the vanilla action. */
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final int button;
        private final InteractionHand hand;
        private boolean handSwing = true;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.button = button;
            this.hand = hand;
        }

        public void setSwingHand(boolean value) { handSwing = value; }

        public boolean shouldSwingHand() { return handSwing; }

        public InteractionHand getHand() { return hand; }

        public boolean isAttack() { return button == 0; }

        public boolean isUseItem() { return button == 1; }
    }
}
