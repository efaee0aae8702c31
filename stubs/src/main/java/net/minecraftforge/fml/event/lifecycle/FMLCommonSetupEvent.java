// Stand-in for net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
    public FMLCommonSetupEvent() {}
}
