// Stand-in for com.mojang.brigadier.tree.CommandNode of Brigadier: plain code written for this mod, not the original.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/** A node of the command tree: its children by name, the command run when the input ends here, and who may use it. */
public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public Command<S> getCommand() { return command; }

    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    public CommandNode<S> getChild(String name) { return children.get(name); }

    public boolean canUse(S source) { return requirement.test(source); }

    /** Adds a child; a child of the same name is merged (its command and children join the existing one). */
    public void addChild(CommandNode<S> node) {
        // A RootCommandNode is accepted as a child in this stub; Brigadier throws
        // UnsupportedOperationException for it.
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.getCommand() != null) existing.command = node.getCommand();
        for (CommandNode<S> child : node.getChildren()) existing.addChild(child);
    }

    public abstract String getName();
}
