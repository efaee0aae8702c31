// Stand-in for com.mojang.brigadier.CommandDispatcher of Brigadier: plain code written for this mod, not the original.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The command tree and its execution. Input is split by single spaces; at each node a literal child whose name is the
 * next word is taken, else the argument children are tried in order (the first whose whole remaining input parses wins).
 */
public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command, see below for error"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR =
            new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the input against the tree and runs the command it reaches; returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        List<CommandSyntaxException> errors = new ArrayList<>();
        Parsed<S> parsed = parse(root, reader, source, new LinkedHashMap<>(), errors);
        if (parsed == null) {
            // When parsing fails, this stub throws the last error it collected. Brigadier throws
            // the parse error itself only when there is exactly one, and otherwise throws an
            // unknown-command or incorrect-argument error.
            if (!errors.isEmpty()) throw errors.get(errors.size() - 1);
            throw UNKNOWN_COMMAND.createWithContext(reader);
        }
        return parsed.command.run(new CommandContext<>(source, input, parsed.arguments));
    }

    private record Parsed<S>(Command<S> command, Map<String, Object> arguments) {}

    private Parsed<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
            List<CommandSyntaxException> errors) {
        int start = reader.getCursor();
        List<CommandNode<S>> candidates = new ArrayList<>();
        int wordEnd = reader.getString().indexOf(' ', start);
        String word = reader.getString().substring(start, wordEnd < 0 ? reader.getString().length() : wordEnd);
        CommandNode<S> literal = node.getChild(word);
        if (literal instanceof LiteralCommandNode) candidates.add(literal);
        else for (CommandNode<S> child : node.getChildren()) if (child instanceof ArgumentCommandNode) candidates.add(child);
        if (candidates.isEmpty() && start < reader.getString().length()) {
            reader.setCursor(start);
            errors.add(node == root ? UNKNOWN_COMMAND.createWithContext(reader) : UNKNOWN_ARGUMENT.createWithContext(reader));
        }
        // Candidates are tried in order, and the first one that reaches a command wins. Brigadier
        // instead parses every candidate and keeps the best result, preferring one that consumed
        // the whole input with the fewest errors.
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> args = new LinkedHashMap<>(arguments);
            try {
                if (child instanceof ArgumentCommandNode<S, ?> argument) {
                    args.put(argument.getName(), argument.getType().parse(reader));
                } else {
                    reader.setCursor(start + word.length());
                }
                if (reader.canRead() && reader.peek() != ' ') throw EXPECTED_SEPARATOR.createWithContext(reader);
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            if (!reader.canRead()) {
                if (child.getCommand() != null) return new Parsed<>(child.getCommand(), args);
                errors.add(UNKNOWN_COMMAND.createWithContext(reader));
                continue;
            }
            reader.skip();
            Parsed<S> deeper = parse(child, reader, source, args, errors);
            if (deeper != null) return deeper;
        }
        reader.setCursor(start);
        return null;
    }
}
