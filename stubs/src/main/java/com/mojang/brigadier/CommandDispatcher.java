// Stand-in for Brigadier (com.mojang.brigadier): parses a command line against the tree and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, List.of());

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        // Every register adds a new child; Brigadier instead merges a node into an existing child
        // of the same name.
        root.getChildren().add(node);
        return node;
    }

    /** Input without the leading "/". On failure throws the error that got furthest into the input. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandSyntaxException[] error = {null};
        CommandContext<S> context = parse(root, reader, source, new HashMap<>(), error);
        if (context == null) throw error[0];
        return context.getCommand().run(context);
    }

    // Tries each usable child in order and keeps the first branch whose whole remaining input parses.
    private CommandContext<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args, CommandSyntaxException[] error) {
        int start = reader.getCursor();
        // The first child whose branch parses wins here, whereas Brigadier parses every relevant
        // child and keeps the best result.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> childArgs = new HashMap<>(args);
            try {
                if (!child.parse(reader, childArgs)) continue;
                if (reader.canRead() && reader.peek() != ' ') throw reader.error("Expected whitespace to end one argument, but found trailing data");
                if (!reader.canRead()) {
                    if (child.getCommand() != null) return new CommandContext<>(source, childArgs, child.getCommand());
                    throw reader.error("Unknown or incomplete command");
                }
                reader.skip();
                CommandContext<S> found = parse(child, reader, source, childArgs, error);
                if (found != null) return found;
            } catch (CommandSyntaxException e) {
                keep(error, e);
            }
        }
        reader.setCursor(start);
        keep(error, reader.error(node.getChildren().isEmpty() ? "Incorrect argument for command" : "Unknown or incomplete command"));
        return null;
    }

    private static void keep(CommandSyntaxException[] error, CommandSyntaxException e) {
        if (error[0] == null || e.getCursor() > error[0].getCursor()) error[0] = e;
    }
}
