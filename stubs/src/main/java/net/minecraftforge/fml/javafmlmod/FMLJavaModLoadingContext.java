// Stand-in for net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext of Forge 47.x (Minecraft 1.20.1): plain code written for this mod, not the original.
package net.minecraftforge.fml.javafmlmod;

public class FMLJavaModLoadingContext {
}
