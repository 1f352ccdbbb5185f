/*
 * Builds the benchmark command branch. Both sizes can run bare or followed by a dimension, and
 * both end in BenchmarkManager.startBenchmark with the sender's id and the wrapper.
 */
package velrifen.common.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.command.CommandSource;
import net.minecraft.command.arguments.DimensionArgument;
import net.minecraft.world.dimension.DimensionType;

import velrifen.common.manager.BenchmarkManager;
import velrifen.common.utils.misc.CommandBuilder;
import velrifen.common.utils.misc.CommandWrapper;

/**
 * Builds the "benchmark" subtree of /pregen start: a small (radius 100) or large (radius 250)
 * benchmark, in the sender's dimension unless one is given.
 */
public class BenchmarkCommand {
    public static CommandBuilder createBenchmark() {
        CommandBuilder begin = new CommandBuilder("benchmark");
        Command<CommandSource> small = context -> execute(context, true);
        begin.addLiteral("small", small);
        // The Dimension argument carries the same command object as the bare literal, so typing a
        // dimension is optional. popTop then steps back up so that "large" is added beside
        // "small".
        begin.addArgument("Dimension", DimensionArgument.func_212595_a(), small).popTop();
        Command<CommandSource> large = context -> execute(context, false);
        begin.addLiteral("large", large);
        begin.addArgument("Dimension", DimensionArgument.func_212595_a(), large).popTop();
        return begin;
    }

    /**
     * When no dimension was typed, the default is the dimension type of the world the command
     * source is in. The command always reports 0.
     */
    private static int execute(CommandContext<CommandSource> context, boolean small) {
        CommandWrapper cmd = new CommandWrapper(context);
        DimensionType dimension = cmd.getOrDefault("Dimension", DimensionType.class, cmd.getSource().func_197023_e().func_201675_m().func_186058_p());
        BenchmarkManager.INSTANCE.startBenchmark(dimension, small, cmd.getSenderId(), cmd);
        return 0;
    }
}
