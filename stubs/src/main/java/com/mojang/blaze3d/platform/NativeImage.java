// Stand-in for com.mojang.blaze3d.platform.NativeImage of Minecraft 1.20.1: plain code written for this mod, not the original.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** An RGBA image as an int array; pixels are packed as the game packs them: 0xAABBGGRR. */
public final class NativeImage implements AutoCloseable {
    private final int width, height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean clear) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.width = width;
        this.height = height;
        // The clear flag is ignored because a Java array always starts zeroed. The game's image
        // allocates uncleared memory when clear is false.
        this.pixels = new int[width * height];
    }

    /** read: decodes a PNG */
    public static NativeImage m_85058_(InputStream stream) throws IOException {
        BufferedImage decoded = ImageIO.read(stream);
        if (decoded == null) throw new IOException("Could not load image: not a PNG");
        NativeImage image = new NativeImage(decoded.getWidth(), decoded.getHeight(), false);
        for (int y = 0; y < image.height; y++) for (int x = 0; x < image.width; x++) {
            int argb = decoded.getRGB(x, y);
            image.pixels[y * image.width + x] = argb & 0xFF00FF00 | (argb & 0xFF) << 16 | argb >> 16 & 0xFF;
        }
        return image;
    }

    /** getWidth */
    public int m_84982_() { return width; }

    /** getHeight */
    public int m_85084_() { return height; }

    /** getPixelRGBA */
    public int m_84985_(int x, int y) { return pixels()[index(x, y)]; }

    /** setPixelRGBA */
    public void m_84988_(int x, int y, int abgr) { pixels()[index(x, y)] = abgr; }

    private int[] pixels() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        return pixels;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException(String.format(java.util.Locale.ROOT, "(%s, %s) outside of image bounds (%s, %s)", x, y, width, height));
        return y * width + x;
    }

    @Override public void close() { pixels = null; }
}
