// Stand-in for net.minecraftforge.fml.ModContainer of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

/** One loaded mod: its id and the configs it registered. */
public class ModContainer {
    protected final String modId;

    public ModContainer(String modId) { this.modId = modId; }

    public final String getModId() { return modId; }

    public void addConfig(ModConfig modConfig) { ConfigTracker.INSTANCE.trackConfig(modConfig); }
}
