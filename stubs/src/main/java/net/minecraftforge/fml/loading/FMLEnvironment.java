// Stand-in for net.minecraftforge.fml.loading.FMLEnvironment of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The physical side: the stand-in runs the integrated client (client and server in one JVM). */
    public static Dist dist = Dist.CLIENT;
}
