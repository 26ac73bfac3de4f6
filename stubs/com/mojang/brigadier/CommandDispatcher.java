package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for Brigadier's CommandDispatcher: walks the registered nodes word by word and runs the
//  command of the node the input ends on.
public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> arguments = new HashMap<>();
        int cursor = 0;
        for (String word : input.split(" ")) {
            node = null;
            for (ArgumentBuilder<S, ?> child : children) {
                // The first child in registration order that parses the word wins. Brigadier
                // instead prefers a matching literal over argument nodes and tries the other
                // branches.
                Object value = child.parse(word);
                if (value == null) continue;
                if (child instanceof RequiredArgumentBuilder<?, ?> argument) arguments.put(argument.name, value);
                node = child;
                break;
            }
            if (node == null) break;
            children = node.children;
            cursor += word.length() + 1;
        }
        if (node == null || node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error",
                    input, Math.min(cursor, input.length()));
        }
        return node.command.run(new CommandContext<>(arguments));
    }
}
