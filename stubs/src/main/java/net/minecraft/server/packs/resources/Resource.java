// Stand-in for net.minecraft.server.packs.resources.Resource of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

/** One file of a pack (packId: which pack it comes from) and how to open it. */
public class Resource {
    private final IoSupplier<InputStream> streamSupplier;

    public Resource(String packId, IoSupplier<InputStream> streamSupplier) {
        this.streamSupplier = streamSupplier;
    }

    /** open */
    public InputStream m_215507_() throws IOException { return streamSupplier.get(); }
}
