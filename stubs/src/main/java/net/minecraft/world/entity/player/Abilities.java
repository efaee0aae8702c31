// Stand-in for net.minecraft.world.entity.player.Abilities of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35934_;
    public boolean f_35935_;
    public boolean f_35936_;
    public boolean f_35937_;
    public boolean f_35938_ = true;
}
