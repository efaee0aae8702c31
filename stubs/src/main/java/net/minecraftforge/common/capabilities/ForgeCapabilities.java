// Stand-in for net.minecraftforge.common.capabilities.ForgeCapabilities of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.items.IItemHandler;

public final class ForgeCapabilities {
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>(IItemHandler.class.getName());

    private ForgeCapabilities() {}
}
