// Stand-in for Brigadier (com.mojang.brigadier.arguments): a single-word string argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    /** Only [0-9A-Za-z_.+-] characters; may be empty (two spaces in a row). */
    public static StringArgumentType word() { return new StringArgumentType(); }

    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    @Override
    public String parse(StringReader reader) { return reader.readUnquotedString(); }
}
