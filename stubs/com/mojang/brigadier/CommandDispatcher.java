// Stand-in for brigadier's CommandDispatcher: parses a typed line along the command tree, runs its command, completes it.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Parses input (without a leading '/') for source and runs the command of the node reached. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Path<S> path = parse(root, reader, source, new Path<>());
        reader.setCursor(path.cursor);
        if (reader.canRead()) {
            if (path.errors.size() == 1) throw path.errors.get(0);
            throw (path.nodes.isEmpty() ? BuiltInExceptions.DISPATCHER_UNKNOWN_COMMAND
                : BuiltInExceptions.DISPATCHER_UNKNOWN_ARGUMENT).createWithContext(reader);
        }
        Command<S> command = path.nodes.isEmpty() ? null : path.nodes.get(path.nodes.size() - 1).getCommand();
        if (command == null) throw BuiltInExceptions.DISPATCHER_UNKNOWN_COMMAND.createWithContext(reader);
        return command.run(new CommandContext<>(source, path.args));
    }

    /**
     * Completions for the part being typed at the end of input (without a leading '/'): each goes in
     * place of the text after the last node that parsed and ended before the end of input.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        Path<S> path = parse(root, new StringReader(input), source, new Path<>());
        CommandNode<S> parent = root;
        int start = 0;
        for (int i = 0; i < path.nodes.size(); i++) {
            int[] range = path.ranges.get(i);
            if (range[1] >= input.length()) {
                start = range[0];
                break;
            }
            parent = path.nodes.get(i);
            start = range[1] + 1;
        }
        CommandContext<S> context = new CommandContext<>(source, path.args);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(source)) continue;
            try {
                futures.add(child.listSuggestions(context, new SuggestionsBuilder(input, start)));
            } catch (CommandSyntaxException ignored) {
                // a provider that fails offers nothing
            }
        }
        // The lists are joined in child order, whereas brigadier merges them, dropping duplicates
        // and sorting.
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).thenApply(done -> {
            List<Suggestion> all = new ArrayList<>();
            for (CompletableFuture<Suggestions> future : futures) all.addAll(future.join().getList());
            return new Suggestions(all);
        });
    }

    /**
     * Tries the children of node at the reader's cursor: only the literal equal to the next word if
     * there is one, else every argument child. The deepest parse wins: one that reads all input,
     * then one without errors, else the first tried. With no child parsing, the path stops here.
     */
    private Path<S> parse(CommandNode<S> node, StringReader reader, S source, Path<S> path) {
        int begin = reader.getCursor();
        List<CommandSyntaxException> errors = new ArrayList<>();
        Path<S> best = null;
        for (CommandNode<S> child : relevant(node, reader)) {
            if (!child.canUse(source)) continue;
            reader.setCursor(begin);
            Object value;
            try {
                try {
                    value = child.parse(reader);
                } catch (RuntimeException e) {
                    throw BuiltInExceptions.DISPATCHER_PARSE_EXCEPTION.createWithContext(reader, e.getMessage());
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    throw BuiltInExceptions.DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR.createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            Path<S> next = path.then(child, begin, reader.getCursor(), value);
            if (reader.canRead(2)) {
                reader.skip();
                next = parse(child, reader, source, next);
            }
            if (best == null || better(next, best, reader.getString().length())) best = next;
        }
        if (best != null) return best;
        path.cursor = begin;
        path.errors = errors;
        return path;
    }

    private boolean better(Path<S> a, Path<S> b, int length) {
        boolean aDone = a.cursor >= length, bDone = b.cursor >= length;
        if (aDone != bDone) return aDone;
        return a.errors.isEmpty() && !b.errors.isEmpty();
    }

    private List<CommandNode<S>> relevant(CommandNode<S> node, StringReader reader) {
        String input = reader.getString();
        int end = input.indexOf(' ', reader.getCursor());
        CommandNode<S> literal = node.getChild(input.substring(reader.getCursor(), end < 0 ? input.length() : end));
        if (literal instanceof LiteralCommandNode) return List.of(literal);
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode) arguments.add(child);
        }
        return arguments;
    }

    /** The nodes parsed so far with their input ranges, the argument values, and where parsing stopped. */
    private static final class Path<S> {
        final List<CommandNode<S>> nodes = new ArrayList<>();
        final List<int[]> ranges = new ArrayList<>();
        final Map<String, Object> args = new HashMap<>();
        int cursor;
        List<CommandSyntaxException> errors = List.of();

        Path<S> then(CommandNode<S> node, int start, int end, Object value) {
            Path<S> next = new Path<>();
            next.nodes.addAll(nodes);
            next.nodes.add(node);
            next.ranges.addAll(ranges);
            next.ranges.add(new int[] {start, end});
            next.args.putAll(args);
            if (node instanceof ArgumentCommandNode) next.args.put(node.getName(), value);
            next.cursor = end;
            return next;
        }
    }
}
