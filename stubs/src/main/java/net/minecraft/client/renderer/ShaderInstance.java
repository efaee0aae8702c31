// Stand-in for net.minecraft.client.renderer.ShaderInstance of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer;

/** A named shader program; nothing is compiled. */
public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
