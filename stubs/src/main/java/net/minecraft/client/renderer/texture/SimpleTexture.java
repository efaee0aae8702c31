// Stand-in for net.minecraft.client.renderer.texture.SimpleTexture of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/** A texture read from a resource when loaded; the image is kept. */
public class SimpleTexture extends AbstractTexture {
    protected final ResourceLocation f_118129_;
    private NativeImage image;

    public SimpleTexture(ResourceLocation location) { this.f_118129_ = location; }

    @Override public void m_6704_(ResourceManager manager) throws IOException {
        // The image is only kept here; the game's texture also reads blur and clamp from the
        // texture's metadata, uploads the image to the GPU and then frees it.
        image = m_6335_(manager).m_118158_();
    }

    /** getTextureImage */
    protected TextureImage m_6335_(ResourceManager manager) { return TextureImage.m_118154_(manager, f_118129_); }

    public static class TextureImage implements AutoCloseable {
        private final NativeImage image;
        private final IOException exception;

        public TextureImage(IOException exception) {
            this.exception = exception;
            this.image = null;
        }

        public TextureImage(NativeImage image) {
            this.exception = null;
            this.image = image;
        }

        /** load */
        public static TextureImage m_118154_(ResourceManager manager, ResourceLocation location) {
            try (InputStream stream = manager.m_215595_(location)) {
                return new TextureImage(NativeImage.m_85058_(stream));
            } catch (IOException exception) {
                return new TextureImage(exception);
            }
        }

        /** getImage */
        public NativeImage m_118158_() throws IOException {
            if (exception != null) throw exception;
            return image;
        }

        @Override public void close() { if (image != null) image.close(); }
    }
}
