// Stand-in for net.minecraft.client.renderer.GameRenderer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance("position_tex_color");
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) { }

    /** getPositionColorShader */
    public static ShaderInstance m_172811_() { return POSITION_COLOR; }

    /** getPositionTexColorShader */
    public static ShaderInstance m_172820_() { return POSITION_TEX_COLOR; }

    /** getMainCamera */
    public Camera m_109153_() { return mainCamera; }
}
