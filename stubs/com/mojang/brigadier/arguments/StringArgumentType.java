package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

// Stand-in for Brigadier's StringArgumentType: a single unquoted word.
public final class StringArgumentType {
    private StringArgumentType() {
    }

    public static ArgumentType<String> word() {
        return word -> {
            // Rejects the whole word on a stray character; Brigadier's word() stops reading there.
            if (!word.matches("[0-9A-Za-z_\\-.+]+")) throw new CommandSyntaxException("Expected a word", word, 0);
            return word;
        };
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }
}
