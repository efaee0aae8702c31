// Stand-in for com.mojang.brigadier.tree.RootCommandNode of Brigadier: plain code written for this mod, not the original.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null, source -> true); }

    @Override public String getName() { return ""; }
}
