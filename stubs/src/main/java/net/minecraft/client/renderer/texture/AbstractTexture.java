// Stand-in for net.minecraft.client.renderer.texture.AbstractTexture of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.texture;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

public abstract class AbstractTexture implements AutoCloseable {
    /** load */
    public abstract void m_6704_(ResourceManager manager) throws IOException;

    @Override public void close() { }
}
