// Stand-in for brigadier's LiteralCommandNode (plain, for running the mod here): a word, who may use it, what it runs, what may follow.
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import com.mojang.brigadier.Command;

public class LiteralCommandNode<S> {
    private final String literal;
    private Predicate<S> requirement;
    @Nullable
    private Command<S> command;
    private final Map<String, LiteralCommandNode<S>> children = new LinkedHashMap<>();

    public LiteralCommandNode(String literal, Predicate<S> requirement, @Nullable Command<S> command) {
        this.literal = literal;
        this.requirement = requirement;
        this.command = command;
    }

    public String getLiteral() { return literal; }

    public boolean canUse(S source) { return requirement.test(source); }

    @Nullable
    public Command<S> getCommand() { return command; }

    @Nullable
    public LiteralCommandNode<S> getChild(String name) { return children.get(name); }

    public Collection<LiteralCommandNode<S>> getChildren() { return children.values(); }

    /** Adds the node, or merges it into the child of the same word. */
    public void addChild(LiteralCommandNode<S> node) {
        LiteralCommandNode<S> old = children.get(node.literal);
        if (old == null) {
            children.put(node.literal, node);
            return;
        }
        if (node.command != null) old.command = node.command;
        old.requirement = node.requirement;
        for (LiteralCommandNode<S> child : node.getChildren()) old.addChild(child);
    }
}
