package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Brigadier's ArgumentBuilder, serving also as the node it builds: its children and
//  the command run when the input ends on it.
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    public final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    public Command<S> command;

    protected abstract T getThis();

    // The value this node takes from a word, or null when the word does not fit it.
    public abstract Object parse(String word);

    public T then(ArgumentBuilder<S, ?> argument) {
        children.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }
}
