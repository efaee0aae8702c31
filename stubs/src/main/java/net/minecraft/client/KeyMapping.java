// Stand-in for net.minecraft.client.KeyMapping of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

/** A named key binding: held state and a count of clicks not yet consumed. */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private final InputConstants.Key key;
    private final IKeyConflictContext conflictContext;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, type, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext conflictContext, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.m_84895_(keyCode);
        this.conflictContext = conflictContext;
        ALL.put(name, this);
    }

    /** matches: a keyboard key (by key code, or by scan code for scan-code bindings). */
    public boolean m_90832_(int keyCode, int scanCode) {
        return key.m_84868_() == InputConstants.Type.KEYSYM ? key.m_84873_() == keyCode
            : key.m_84868_() == InputConstants.Type.SCANCODE && key.m_84873_() == scanCode;
    }

    /** consumeClick */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** isDown (Forge: only while its conflict context is active) */
    public boolean m_90857_() { return isDown && conflictContext.isActive(); }

    /** setDown */
    public void m_7249_(boolean down) { isDown = down; }

    public InputConstants.Key getKey() { return key; }

    /** Stand-in, for the host: one press of the key (a click to consume). */
    public void standinClick() { clickCount++; }

    /** Stand-in, for the host: the mapping with that name (e.g. key.brilato.cloud_flight), or null. */
    public static KeyMapping standinByName(String name) { return ALL.get(name); }

    @Override public String toString() { return name; }
}
