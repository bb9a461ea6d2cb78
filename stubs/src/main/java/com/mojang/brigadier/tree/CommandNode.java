// Stand-in for Brigadier (com.mojang.brigadier.tree): a literal word or a typed argument in the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type; // null for a literal
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final List<CommandNode<S>> children;

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command, List<CommandNode<S>> children) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
        this.children = new ArrayList<>(children);
    }

    public Command<S> getCommand() { return command; }
    public List<CommandNode<S>> getChildren() { return children; }
    public boolean canUse(S source) { return requirement.test(source); }

    /** Reads this node at the cursor: false if a literal does not match, else the argument's value goes into args. */
    public boolean parse(StringReader reader, Map<String, Object> args) throws CommandSyntaxException {
        if (type != null) {
            args.put(name, type.parse(reader));
            return true;
        }
        int start = reader.getCursor(), end = start + name.length();
        String s = reader.getString();
        if (!s.startsWith(name, start) || end < s.length() && s.charAt(end) != ' ') return false;
        reader.setCursor(end);
        return true;
    }
}
