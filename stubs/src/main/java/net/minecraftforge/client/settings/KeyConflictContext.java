// Stand-in for net.minecraftforge.client.settings.KeyConflictContext of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL {
        @Override public boolean isActive() { return true; }
        @Override public boolean conflicts(IKeyConflictContext other) { return true; }
    },
    IN_GAME {
        @Override public boolean isActive() {
            Minecraft minecraft = Minecraft.m_91087_();
            return minecraft == null || minecraft.f_91080_ == null;
        }
        @Override public boolean conflicts(IKeyConflictContext other) { return this == other || other == UNIVERSAL; }
    }
}
