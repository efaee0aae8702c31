// Stand-in for net.minecraftforge.client.settings.IKeyConflictContext of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}
