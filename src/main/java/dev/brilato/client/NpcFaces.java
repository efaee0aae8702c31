/*
 * Gives each NPC a varied face by pasting one of several face-part images over the head of its
 * body skin, cached as a generated texture per body and part. select hashes the NPC's UUID to pick
 * a part or none, derives the part and composite locations from the body path, and registers a
 * FaceTexture the first time a composite is asked for. When that texture loads, it reads the body
 * image, may recolour the hair to match the part with matchHair, and then pastes the part with
 * applyFace.
 */
package dev.brilato.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

final class NpcFaces {
    /**
     * One base hair colour per magister body, picked by index; each entry is compared with a
     * pixel's colour bytes from the lowest byte up, as in matchHair.
     */
    private static final int[][] MAGISTER_HAIR = {{100, 28, 38}, {25, 43, 78}, {148, 152, 159}, {85, 54, 35}, {183, 139, 66}};

    static ResourceLocation select(ResourceLocation body, UUID uuid, boolean female) {
        // floorMod keeps the result non-negative for negative hash codes; part 0 leaves the body
        // as it is, so females use parts 1 to 11 and males 1 to 12, and a given UUID always maps
        // to the same part.
        int part = Math.floorMod(uuid.hashCode(), female ? 12 : 13);
        if (part == 0) {
            return body;
        }
        // Drops the fixed prefix and the last four characters, so textures/entity/a/b1.png becomes
        // a/b1, which then sets both the theme and the composite's name.
        String path = body.m_135815_().substring("textures/entity/".length(), body.m_135815_().length() - 4);
        String theme = path.startsWith("lord_of_swords") ? "saint_" : "magister_";
        ResourceLocation source = new ResourceLocation(body.m_135827_(), "textures/entity/face_parts/" + theme + (female ? "female" : "male") + "/" + part + ".png");
        ResourceLocation composite = new ResourceLocation(body.m_135827_(), "generated/npc_faces/" + path + "/" + part);
        TextureManager manager = Minecraft.m_91087_().m_91097_();
        // A composite is built only when this lookup returns null, so each body and part pair is
        // registered once and reused afterwards.
        if (manager.m_174786_(composite, null) == null) {
            // The last character of the texture path picks the magister's hair colour
            int[] palette = theme.equals("magister_") ? MAGISTER_HAIR[path.charAt(path.length() - 1) - 48] : null;
            manager.m_118495_(composite, new FaceTexture(body, source, palette));
        }
        return composite;
    }

    private static final class FaceTexture extends SimpleTexture {
        private final ResourceLocation part;
        private final int[] hairPalette;

        FaceTexture(ResourceLocation body, ResourceLocation part, int[] hairPalette) {
            super(body);
            this.part = part;
            this.hairPalette = hairPalette;
        }

        /**
         * Loads the body image through the superclass, then edits it in place with the part image;
         * if the part can't be read, the IOException is swallowed and the plain body image is
         * returned.
         */
        @Override
        protected TextureImage m_6335_(ResourceManager manager) {
            TextureImage image = super.m_6335_(manager);
            try (InputStream stream = manager.m_215595_(part); NativeImage face = NativeImage.m_85058_(stream)) {
                NativeImage out = image.m_118158_();
                if (hairPalette != null) {
                    NpcFaces.matchHair(out, face, hairPalette);
                }
                // Hair matching runs first because it scans the whole top band, face square
                // included; pasting afterwards overwrites that square, so face pixels are never
                // recoloured.
                NpcFaces.applyFace(out, face);
            } catch (IOException ignored) {
            }
            return image;
        }
    }

    static void applyFace(NativeImage out, NativeImage face) {
        // head is the side of one head square, width / 8, so a 64-wide skin gives 8; the skin must
        // be at least two squares tall and the part must be square, or nothing changes.
        int head = out.m_84982_() / 8;
        if (head < 1 || out.m_85084_() < head * 2 || face.m_84982_() != face.m_85084_()) {
            return;
        }
        for (int y = 0; y < head; y++) {
            for (int x = 0; x < head; x++) {
                // Nearest-neighbour scaling of the part into the square at (head, head): with head
                // 8 and a 16-pixel part, every second part pixel is taken.
                out.m_84988_(head + x, head + y, face.m_84985_(x * face.m_84982_() / head, y * face.m_85084_() / head));
                // Writes 0, a fully transparent pixel, into the square four heads to the right,
                // the hat layer's front in the standard skin layout, so nothing there covers the
                // new face.
                out.m_84988_(head * 5 + x, head + y, 0);
            }
        }
    }

    static void matchHair(NativeImage out, NativeImage face, int[] palette) {
        int head = out.m_84982_() / 8;
        if (head < 1 || out.m_85084_() < head * 2) {
            return;
        }
        // Median colour of the opaque pixels in the face part's top row
        int[][] hair = new int[3][face.m_84982_()];
        int hairPixels = 0;
        for (int x = 0; x < face.m_84982_(); x++) {
            int color = face.m_84985_(x, 0);
            // Pixels with alpha byte 0 are skipped, so only visible pixels of the part's first row
            // are sampled.
            if (color >>> 24 == 0) {
                continue;
            }
            for (int channel = 0; channel < 3; channel++) {
                hair[channel][hairPixels] = color >>> (8 * channel) & 255;
            }
            hairPixels++;
        }
        // A part whose whole top row is transparent leaves the hair untouched.
        if (hairPixels == 0) {
            return;
        }
        int[] median = new int[3];
        for (int channel = 0; channel < 3; channel++) {
            Arrays.sort(hair[channel], 0, hairPixels);
            // Each channel is sorted on its own and index (n - 1) / 2 is taken, the lower median;
            // with 4 samples that is the second smallest.
            median[channel] = hair[channel][Math.max(0, (hairPixels - 1) / 2)];
        }
        // Recolour head pixels that are a uniform shade of the base hair palette
        for (int y = 0; y < head * 2; y++) {
            for (int x = 0; x < out.m_84982_(); x++) {
                int color = out.m_84985_(x, y);
                if (color >>> 24 == 0) {
                    continue;
                }
                int brightness = (color & 255) - palette[0];
                // A pixel counts as hair only if all three channels sit the same offset from the
                // palette, between -19 and +12; with palette 100, 28, 38 the pixel 90, 18, 28
                // matches at offset -10, while 90, 20, 28 does not.
                if (brightness < -19 || brightness > 12 || (color >>> 8 & 255) - palette[1] != brightness || (color >>> 16 & 255) - palette[2] != brightness) {
                    continue;
                }
                int result = color & 0xff000000;
                for (int channel = 0; channel < 3; channel++) {
                    // The offset plus 3 is added to the median and clamped to 0–255, which keeps
                    // the shading: median 200, 150, 100 at offset -10 gives 193, 143, 93, and the
                    // pixel keeps its alpha.
                    int value = Math.max(0, Math.min(255, median[channel] + brightness + 3));
                    result |= value << (8 * channel);
                }
                out.m_84988_(x, y, result);
            }
        }
    }

    private NpcFaces() {
    }
}
