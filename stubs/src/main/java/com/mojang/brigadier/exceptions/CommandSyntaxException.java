// Stand-in for Brigadier (com.mojang.brigadier.exceptions): a command that cannot be parsed or run.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) { this(type, message, null, -1); }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString(), null, true, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, then where in the input it went wrong: "... at position 7: vt setsp<--[HERE]". */
    @Override
    public String getMessage() {
        String m = message.getString();
        return input == null ? m : m + " at position " + cursor + ": " + input.substring(0, cursor) + "<--[HERE]";
    }

    public int getCursor() { return cursor; }
}
