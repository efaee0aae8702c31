// Stand-in for com.mojang.brigadier.arguments.DoubleArgumentType of Brigadier: plain code written for this mod, not the original.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

/**
 * Each out-of-range value makes a new SimpleCommandExceptionType in this stub, unlike Brigadier,
 * which throws from its shared built-in doubleTooLow or doubleTooHigh type with the same message.
 */
public class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static DoubleArgumentType doubleArg(double min, double max) { return new DoubleArgumentType(min, max); }

    public static double getDouble(CommandContext<?> context, String name) { return context.getArgument(name, Double.class); }

    @Override public Double parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double result = reader.readDouble();
        if (result < minimum || result > maximum) {
            reader.setCursor(start);
            String text = result < minimum ? "Double must not be less than " + minimum + ", found " + result
                    : "Double must not be more than " + maximum + ", found " + result;
            throw new SimpleCommandExceptionType(new LiteralMessage(text)).createWithContext(reader);
        }
        return result;
    }
}
