// Stand-in for net.minecraftforge.fml.event.IModBusEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.fml.event;

/** Marks events that are posted on the MOD bus. */
public interface IModBusEvent {}
