// Stand-in for net.minecraftforge.network.NetworkDirection of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.network;

import net.minecraftforge.fml.LogicalSide;

public enum NetworkDirection {
    PLAY_TO_SERVER(LogicalSide.CLIENT, LogicalSide.SERVER),
    PLAY_TO_CLIENT(LogicalSide.SERVER, LogicalSide.CLIENT);

    private final LogicalSide receptionSide;

    NetworkDirection(LogicalSide originationSide, LogicalSide receptionSide) { this.receptionSide = receptionSide; }

    public LogicalSide getReceptionSide() { return receptionSide; }
}
