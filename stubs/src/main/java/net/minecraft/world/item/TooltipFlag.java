// Stand-in for net.minecraft.world.item.TooltipFlag of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag.Default f_256752_ = new TooltipFlag.Default(false, false);

    record Default(boolean advanced, boolean creative) implements TooltipFlag {
    }
}
