// Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException of Brigadier: plain code written for this mod, not the original.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A command that can't be parsed or run: a message, and where in the input it went wrong (when known). */
public class CommandSyntaxException extends Exception {
    public static final int CONTEXT_AMOUNT = 10;
    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override public String getMessage() {
        String context = getContext();
        return message.getString() + (context == null ? "" : " at position " + cursor + ": " + context);
    }

    public Message getRawMessage() { return message; }

    /** The input up to the error (at most 10 characters before it) followed by "<--[HERE]". */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int at = Math.min(input.length(), cursor);
        return (at > CONTEXT_AMOUNT ? "..." : "") + input.substring(Math.max(0, at - CONTEXT_AMOUNT), at) + "<--[HERE]";
    }

    public String getInput() { return input; }

    public int getCursor() { return cursor; }
}
