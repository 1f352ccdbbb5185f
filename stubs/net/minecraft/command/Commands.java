// Stand-in for Minecraft's Commands: the server's command dispatcher; a typed command runs from a
// source and its errors are told to it. Of the game's own commands it holds only worldborder's
// "set <diameter>" and "center <x> <z>" (blocks), on the border of the source's world.
package net.minecraft.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.util.text.StringTextComponent;

/**
 * Runs a command line, minus one leading slash, through a Brigadier dispatcher; syntax and runtime
 * errors go to the source, and 0 is returned. Worldborder needs op level 2, and its diameter and
 * center take only whole numbers here, where Minecraft accepts decimals and, for the center,
 * relative ~ coordinates.
 */
public class Commands {
    private final CommandDispatcher<CommandSource> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.getRoot().addChild(func_197057_a("worldborder").requires(source -> source.func_197034_c(2))
            .then(func_197057_a("set").then(func_197056_a("diameter", LongArgumentType.longArg(1)).executes(context -> {
                long diameter = context.getArgument("diameter", Long.class);
                context.getSource().func_197023_e().func_175723_af().func_177750_a(diameter);
                context.getSource().func_197030_a(new StringTextComponent("Set the world border to " + diameter + " blocks wide"), true);
                return 1;
            })))
            .then(func_197057_a("center").then(func_197056_a("x", LongArgumentType.longArg(-30_000_000)).then(func_197056_a("z", LongArgumentType.longArg(-30_000_000)).executes(context -> {
                long x = context.getArgument("x", Long.class), z = context.getArgument("z", Long.class);
                context.getSource().func_197023_e().func_175723_af().func_177739_c(x, z);
                context.getSource().func_197030_a(new StringTextComponent("Set the center of the world border to " + x + ", " + z), true);
                return 1;
            })))).build());
    }

    public static LiteralArgumentBuilder<CommandSource> func_197057_a(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSource, T> func_197056_a(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSource> func_197054_a() {
        return dispatcher;
    }

    /** Runs a command line, with or without its leading slash. */
    public int func_197059_a(CommandSource source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.func_197021_a(new StringTextComponent(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) source.func_197021_a(new StringTextComponent(e.getContext()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.func_197021_a(new StringTextComponent("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }
}
