// Stand-in for net.minecraft.world.level.storage.loot.functions.FunctionUserBuilder of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.storage.loot.functions;

// A loot builder that takes item functions.
public interface FunctionUserBuilder<T extends FunctionUserBuilder<T>> {
    // apply
    T m_79078_(LootItemFunction.Builder function);
}
