// Stand-in for net.minecraft.server.packs.PackType of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES("assets"), SERVER_DATA("data");

    private final String directory;

    PackType(String directory) { this.directory = directory; }

    /** getDirectory */
    public String m_10305_() { return directory; }
}
