/*
 * Defines four deletion branches: radius, expansion, excess and timeout. Each is a fixed chain of
 * arguments, and only its last required argument and the optional Dimension after it carry a
 * command. Every executor reads its values through CommandWrapper, builds the matching
 * IDeletionTask and passes it with the sender's id to ServerManager.startTask. Every executor
 * reports 0, including the expansion one when it stops early.
 */
package velrifen.common.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.command.CommandSource;
import net.minecraft.command.arguments.DimensionArgument;
import net.minecraft.command.arguments.ILocationArgument;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.server.command.EnumArgument;

import velrifen.common.commands.arguments.CenterArgument;
import velrifen.common.commands.arguments.RadiusArgument;
import velrifen.common.deleter.tasks.DeletionCircle;
import velrifen.common.deleter.tasks.DeletionCircleExpansion;
import velrifen.common.deleter.tasks.DeletionExcess;
import velrifen.common.deleter.tasks.DeletionSquare;
import velrifen.common.deleter.tasks.DeletionSquareExpansion;
import velrifen.common.deleter.tasks.DeletionTimeOut;
import velrifen.common.deleter.tasks.IDeletionTask;
import velrifen.common.manager.ServerManager;
import velrifen.common.utils.misc.CommandBuilder;
import velrifen.common.utils.misc.CommandWrapper;
import velrifen.common.utils.misc.GenShape;

/**
 * Builds the "deletion" subtree of /pregen start, one branch for each way to remove chunks, and
 * hands the tasks to ServerManager. Dimension is optional and defaults to the sender's.
 */
public class DeletionCommand {
    public static CommandBuilder createDeletionCommand() {
        CommandBuilder begin = new CommandBuilder("deletion");
        Command<CommandSource> rad = DeletionCommand::executeRadius;
        begin.addLiteral("radius");
        begin.addArgument("Task Name", StringArgumentType.word());
        begin.addArgument("Shape", EnumArgument.enumArgument(GenShape.class));
        begin.addArgument("Center", CenterArgument.center());
        // Only this argument and the Dimension after it can run the command. The radius must lie
        // between 1 and 25000.
        begin.addArgument("Radius", RadiusArgument.integer(1, 25000), rad);
        begin.addArgument("Dimension", DimensionArgument.func_212595_a(), rad).popTop();

        Command<CommandSource> exp = DeletionCommand::executeExpansion;
        begin.addLiteral("expansion");
        begin.addArgument("Task Name", StringArgumentType.word());
        begin.addArgument("Shape", EnumArgument.enumArgument(GenShape.class));
        begin.addArgument("Center", CenterArgument.center());
        begin.addArgument("Min Radius", RadiusArgument.integer(1));
        // Both radii here have only a lower bound of 1. Whether the pair fits together is checked
        // in executeExpansion.
        begin.addArgument("Max Radius", RadiusArgument.integer(1), exp);
        begin.addArgument("Dimension", DimensionArgument.func_212595_a(), exp).popTop();

        // Excess trims everything outside the radius around chunk 0,0.
        Command<CommandSource> excess = DeletionCommand::executeExcess;
        begin.addLiteral("excess");
        begin.addArgument("Task Name", StringArgumentType.word());
        // Unlike the radius branch, a radius of 0 is accepted here.
        begin.addArgument("Radius", RadiusArgument.integer(0), excess);
        begin.addArgument("Dimension", DimensionArgument.func_212595_a(), excess).popTop();

        // Timeout also removes only chunks outside the radius, those never finished or inhabited
        // for at most the given number of ticks.
        Command<CommandSource> timeout = DeletionCommand::executeTimeOut;
        begin.addLiteral("timeout");
        begin.addArgument("Task Name", StringArgumentType.word());
        begin.addArgument("Radius", RadiusArgument.integer(0));
        // Time is a long of at least 0 and is the last required argument, so the command attaches
        // here.
        begin.addArgument("Time", LongArgumentType.longArg(0), timeout);
        begin.addArgument("Dimension", DimensionArgument.func_212595_a(), timeout).popTop();
        return begin;
    }

    private static DimensionType getDimension(CommandWrapper cmd) {
        // Falls back to the dimension type of the world the command source is in.
        return cmd.getOrDefault("Dimension", DimensionType.class, cmd.getSource().func_197023_e().func_201675_m().func_186058_p());
    }

    private static int start(CommandWrapper cmd, IDeletionTask task) {
        ServerManager.INSTANCE.startTask(task, cmd.getSenderId(), cmd);
        return 0;
    }

    private static int executeRadius(CommandContext<CommandSource> context) {
        CommandWrapper cmd = new CommandWrapper(context);
        String name = cmd.get("Task Name", String.class);
        // The center is resolved against the command source, so relative coordinates count from
        // the sender.
        BlockPos center = cmd.get("Center", ILocationArgument.class).func_197280_c(cmd.getSource());
        ChunkPos pos = new ChunkPos(center.func_177958_n(), center.func_177952_p());
        int radius = cmd.get("Radius", Integer.class);
        DimensionType dimension = getDimension(cmd);
        // Only SQUARE builds a DeletionSquare; any other shape value becomes a DeletionCircle.
        return start(cmd, cmd.get("Shape", GenShape.class) == GenShape.SQUARE ? new DeletionSquare(name, dimension, pos, radius) : new DeletionCircle(name, dimension, pos, radius));
    }

    private static int executeExpansion(CommandContext<CommandSource> context) {
        CommandWrapper cmd = new CommandWrapper(context);
        String name = cmd.get("Task Name", String.class);
        BlockPos center = cmd.get("Center", ILocationArgument.class).func_197280_c(cmd.getSource());
        ChunkPos pos = new ChunkPos(center.func_177958_n(), center.func_177952_p());
        int minR = cmd.get("Min Radius", Integer.class);
        int maxR = cmd.get("Max Radius", Integer.class);
        // GenCommand.isValidExpansion judges the min/max pair and is handed the wrapper. When it
        // fails, no task is built or started.
        if (!GenCommand.isValidExpansion(cmd, minR, maxR)) {
            return 0;
        }
        DimensionType dimension = getDimension(cmd);
        // The same shape choice as the radius branch: SQUARE gives the square expansion, anything
        // else the circle one.
        return start(cmd, cmd.get("Shape", GenShape.class) == GenShape.SQUARE ? new DeletionSquareExpansion(name, dimension, pos, minR, maxR) : new DeletionCircleExpansion(name, dimension, pos, minR, maxR));
    }

    private static int executeExcess(CommandContext<CommandSource> context) {
        CommandWrapper cmd = new CommandWrapper(context);
        // Excess takes no center or shape, only the name, the dimension and the radius.
        return start(cmd, new DeletionExcess(cmd.get("Task Name", String.class), getDimension(cmd), cmd.get("Radius", Integer.class)));
    }

    private static int executeTimeOut(CommandContext<CommandSource> context) {
        CommandWrapper cmd = new CommandWrapper(context);
        // The radius and the tick count go to DeletionTimeOut in this order.
        return start(cmd, new DeletionTimeOut(cmd.get("Task Name", String.class), getDimension(cmd), cmd.get("Radius", Integer.class), cmd.get("Time", Long.class)));
    }
}
