// Stand-in for net.minecraftforge.common.util.INBTSerializable of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.common.util;

import net.minecraft.nbt.Tag;

public interface INBTSerializable<T extends Tag> {
    T serializeNBT();

    void deserializeNBT(T nbt);
}
