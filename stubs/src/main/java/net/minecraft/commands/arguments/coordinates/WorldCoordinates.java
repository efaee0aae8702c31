// Stand-in for net.minecraft.commands.arguments.coordinates.WorldCoordinates of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/** Three coordinates, each absolute ("12") or relative to the source's position ("~", "~-3"). */
public class WorldCoordinates implements Coordinates {
    private static final SimpleCommandExceptionType ERROR_NOT_COMPLETE = new SimpleCommandExceptionType(
            Component.m_264568_("argument.pos3d.incomplete", "Incomplete (expected 3 coordinates)"));
    private static final SimpleCommandExceptionType ERROR_EXPECTED_INT = new SimpleCommandExceptionType(
            Component.m_264568_("argument.pos.missing.int", "Expected a block position"));
    private final double[] values = new double[3];
    private final boolean[] relative = new boolean[3];

    private WorldCoordinates() {}

    /** parseInt: absolute coordinates must be whole numbers (block positions). */
    public static WorldCoordinates m_119570_(StringReader reader) throws CommandSyntaxException {
        WorldCoordinates coordinates = new WorldCoordinates();
        int start = reader.getCursor();
        for (int axis = 0; axis < 3; axis++) {
            if (axis > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    reader.setCursor(start);
                    throw ERROR_NOT_COMPLETE.createWithContext(reader);
                }
                reader.skip();
            }
            if (!reader.canRead()) throw ERROR_EXPECTED_INT.createWithContext(reader);
            // A "^" here falls through to readInt and fails with Brigadier's integer error in this
            // stub, unlike Minecraft, which reports mixed coordinate types for it.
            if (reader.peek() == '~') {
                reader.skip();
                coordinates.relative[axis] = true;
                coordinates.values[axis] = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0;
            } else {
                coordinates.values[axis] = reader.readInt();
            }
        }
        return coordinates;
    }

    @Override public Vec3 m_119566_(CommandSourceStack source) {
        Vec3 base = source.m_81371_();
        return new Vec3(get(0, base.f_82479_), get(1, base.f_82480_), get(2, base.f_82481_));
    }

    private double get(int axis, double base) { return relative[axis] ? base + values[axis] : values[axis]; }
}
