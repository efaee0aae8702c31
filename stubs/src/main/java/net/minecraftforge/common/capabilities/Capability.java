// Stand-in for net.minecraftforge.common.capabilities.Capability of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.common.capabilities;

/** A named kind of capability; compared by identity. */
public final class Capability<T> {
    private final String name;

    Capability(String name) { this.name = name; }

    @Override
    public String toString() { return "Capability[" + name + "]"; }
}
