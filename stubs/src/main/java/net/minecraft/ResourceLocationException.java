// Stand-in for net.minecraft.ResourceLocationException of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) { super(message); }
}
