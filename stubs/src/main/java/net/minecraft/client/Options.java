// Stand-in for net.minecraft.client.Options of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    /** hideGui */
    public boolean f_92062_;
    /** keyUse */
    public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    /** keyAttack */
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    /** keyMappings: Forge's RegisterKeyMappingsEvent appends the mod's mappings here. */
    public KeyMapping[] f_92059_ = {f_92096_, f_92095_};
    private CameraType cameraType = CameraType.FIRST_PERSON;

    /** getCameraType */
    public CameraType m_92176_() { return cameraType; }

    /** setCameraType */
    public void m_92157_(CameraType type) { cameraType = type; }
}
