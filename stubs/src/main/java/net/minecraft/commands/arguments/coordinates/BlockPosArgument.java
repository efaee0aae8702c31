// Stand-in for net.minecraft.commands.arguments.coordinates.BlockPosArgument of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

/** A block position: absolute or "~" coordinates (local "^" coordinates are not part of the stand-in). */
public class BlockPosArgument implements ArgumentType<Coordinates> {
    private BlockPosArgument() {}

    /** blockPos */
    public static BlockPosArgument m_118239_() { return new BlockPosArgument(); }

    /** getBlockPos */
    public static BlockPos m_264582_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).m_119568_(context.getSource());
    }

    /**
     * A '^' fails in readInt, unlike Minecraft, which parses local coordinates.
     */
    @Override public Coordinates parse(StringReader reader) throws CommandSyntaxException { return WorldCoordinates.m_119570_(reader); }
}
