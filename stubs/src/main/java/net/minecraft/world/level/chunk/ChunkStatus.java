// Stand-in for net.minecraft.world.level.chunk.ChunkStatus of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.chunk;

/** Only the final status exists here: the stand-in makes chunks whole at once. */
public class ChunkStatus {
    public static final ChunkStatus f_62326_ = new ChunkStatus("full");
    private final String name;

    private ChunkStatus(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
