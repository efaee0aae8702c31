// Stand-in for net.minecraft.network.Connection of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.network;

/** A network connection; in the stand-in's single JVM there is nothing to carry, so it has no members. */
public class Connection {
}
