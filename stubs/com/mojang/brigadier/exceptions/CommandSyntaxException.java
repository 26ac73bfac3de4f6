package com.mojang.brigadier.exceptions;

// Stand-in for Brigadier's CommandSyntaxException: a message and where in the input it arose.
public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.input = input;
        this.cursor = cursor;
    }

    // Up to ten characters before the cursor, as the game shows under the message.
    public String getContext() {
        int start = Math.max(0, cursor - 10);
        return (start > 0 ? "..." : "") + input.substring(start, cursor) + "<--[HERE]";
    }
}
