/*
 * Builds the gen part of the pregen command and turns each parsed request into a generation task
 * that ServerManager starts. createGenStart sets up three branches, radius, expansion and
 * worldborder, and wires each to its own execute method. The execute methods read arguments by the
 * same display names used when registering them, so renaming an argument means changing both
 * places. Trailing arguments that are left off fall back to a dimension taken from the command
 * source and to FAST_CHECK_GEN. Expansion and worldborder requests are refused before a task is
 * made when their computed chunk count passes one billion; radius is limited only by the range of
 * its argument.
 */
package velrifen.common.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.command.CommandSource;
import net.minecraft.command.arguments.DimensionArgument;
import net.minecraft.command.arguments.ILocationArgument;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.fml.server.ServerLifecycleHooks;
import net.minecraftforge.server.command.EnumArgument;

import velrifen.common.commands.arguments.CenterArgument;
import velrifen.common.commands.arguments.RadiusArgument;
import velrifen.common.commands.arguments.SuggestableEnumArgument;
import velrifen.common.generator.GenerationType;
import velrifen.common.generator.tasks.CircleExpansionTask;
import velrifen.common.generator.tasks.CircleTask;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.generator.tasks.SquareExpansionTask;
import velrifen.common.generator.tasks.SquareTask;
import velrifen.common.generator.tasks.WorldBorderTask;
import velrifen.common.manager.ServerManager;
import velrifen.common.utils.misc.CommandBuilder;
import velrifen.common.utils.misc.CommandWrapper;
import velrifen.common.utils.misc.GenShape;

/**
 * Holds only static members and keeps no state between calls; each execute method builds a fresh
 * CommandWrapper from its context.
 */
public class GenCommand {
    /**
     * Each branch lists its arguments in parse order and attaches its execute method from the
     * first argument that may end the command onward, so the arguments before that are required.
     * For radius, Task Name, Shape, Center and Radius must all be given, while Dimension and
     * Generation Type may be left off.
     */
    public static CommandBuilder createGenStart() {
        CommandBuilder begin = new CommandBuilder("gen");
        Command<CommandSource> rad = GenCommand::executeRadius;
        begin.addLiteral("radius");
        begin.addArgument("Task Name", StringArgumentType.word());
        begin.addArgument("Shape", EnumArgument.enumArgument(GenShape.class));
        begin.addArgument("Center", CenterArgument.center());
        // Radius is held to 1 through 25000 by the argument itself, so executeRadius does no
        // further size check.
        begin.addArgument("Radius", RadiusArgument.integer(1, 25000), rad);
        begin.addArgument("Dimension", DimensionArgument.func_212595_a(), rad);
        begin.addArgument("Generation Type", SuggestableEnumArgument.enumArgument(GenerationType.class), rad).popTop();

        Command<CommandSource> exp = GenCommand::executeExpansion;
        begin.addLiteral("expansion");
        begin.addArgument("Task Name", StringArgumentType.word());
        begin.addArgument("Shape", EnumArgument.enumArgument(GenShape.class));
        begin.addArgument("Center", CenterArgument.center());
        // Unlike radius, both expansion radii have only a lower bound of 1; the upper limit comes
        // later from isValidExpansion, which checks the ring's size.
        begin.addArgument("Min Radius", RadiusArgument.integer(1));
        begin.addArgument("Max Radius", RadiusArgument.integer(1), exp);
        begin.addArgument("Dimension", DimensionArgument.func_212595_a(), exp);
        begin.addArgument("Generation Type", SuggestableEnumArgument.enumArgument(GenerationType.class), exp).popTop();

        Command<CommandSource> border = GenCommand::executeWorldBorder;
        begin.addLiteral("worldborder");
        // The worldborder branch can execute right after Task Name, since its size comes from the
        // dimension's border and not from arguments.
        begin.addArgument("Task Name", StringArgumentType.word(), border);
        begin.addArgument("Dimension", DimensionArgument.func_212595_a(), border);
        begin.addArgument("Generation Type", SuggestableEnumArgument.enumArgument(GenerationType.class), border).popTop();
        return begin;
    }

    private static int executeWorldBorder(CommandContext<CommandSource> context) {
        CommandWrapper cmd = new CommandWrapper(context);
        String name = cmd.get("Task Name", String.class);
        // When Dimension is omitted the default is derived from the command source, and Generation
        // Type falls back to FAST_CHECK_GEN, as in the other branches.
        DimensionType dim = cmd.getOrDefault("Dimension", DimensionType.class, cmd.getSource().func_197023_e().field_73011_w.func_186058_p());
        GenerationType gen = cmd.getOrDefault("Generation Type", GenerationType.class, GenerationType.FAST_CHECK_GEN);

        WorldBorder border = ServerLifecycleHooks.getCurrentServer().func_71218_a(dim).func_175723_af();
        int size = border.func_177722_l() / 2 >> 4;// The distance from the center in chunks: half the diameter in blocks, shifted to chunks
        // The long cast keeps the square from overflowing int. Example: border width 60000 gives
        // size 1875 and 3,515,625, which is accepted; width 1,024,000 gives 32000 and
        // 1,024,000,000, which is rejected.
        if ((long) size * size > 1_000_000_000) {
            cmd.sendErrorMessage("WorldBorder generation bigger then 1Billion Chunks are not allowed, WHY THE FUCK DO YOU WANT THIS!");
            return 0;
        }

        // The task receives the generation type's index rather than the enum value.
        ServerManager.INSTANCE.startTask(new WorldBorderTask(name, dim, gen.getIndex()), cmd.getSenderId(), cmd);
        return 0;
    }

    private static int executeRadius(CommandContext<CommandSource> context) {
        CommandWrapper cmd = new CommandWrapper(context);
        String name = cmd.get("Task Name", String.class);
        GenShape shape = cmd.get("Shape", GenShape.class);
        BlockPos center = cmd.get("Center", ILocationArgument.class).func_197280_c(cmd.getSource());
        int radius = cmd.get("Radius", Integer.class);
        DimensionType dimension = cmd.getOrDefault("Dimension", DimensionType.class, cmd.getSource().func_197023_e().func_201675_m().func_186058_p());
        GenerationType gen = cmd.getOrDefault("Generation Type", GenerationType.class, GenerationType.FAST_CHECK_GEN);

        // task stays null if shape matches neither case, and the check below then reports an error
        // instead of starting anything.
        ITask task = null;
        switch (shape) {
            case SQUARE:
                task = new SquareTask(name, dimension, gen.getIndex(), new ChunkPos(center.func_177958_n(), center.func_177952_p()), radius);
                break;
            case CIRCLE:
                task = new CircleTask(name, dimension, gen.getIndex(), new ChunkPos(center.func_177958_n(), center.func_177952_p()), radius);
                break;
        }

        if (task == null) {
            cmd.sendErrorMessage("Couldn't create Task!");
            return 0;
        }

        ServerManager.INSTANCE.startTask(task, cmd.getSenderId(), cmd);
        return 0;
    }

    private static int executeExpansion(CommandContext<CommandSource> context) {
        CommandWrapper cmd = new CommandWrapper(context);
        String name = cmd.get("Task Name", String.class);
        GenShape shape = cmd.get("Shape", GenShape.class);
        BlockPos center = cmd.get("Center", ILocationArgument.class).func_197280_c(cmd.getSource());
        int minR = cmd.get("Min Radius", Integer.class);
        int maxR = cmd.get("Max Radius", Integer.class);
        // The range check runs before Dimension and Generation Type are read, so an invalid ring
        // returns early without looking them up.
        if (!isValidExpansion(cmd, minR, maxR)) {
            return 0;
        }

        DimensionType dimension = cmd.getOrDefault("Dimension", DimensionType.class, cmd.getSource().func_197023_e().func_201675_m().func_186058_p());
        GenerationType gen = cmd.getOrDefault("Generation Type", GenerationType.class, GenerationType.FAST_CHECK_GEN);

        ITask task = null;
        switch (shape) {
            case SQUARE:
                task = new SquareExpansionTask(name, dimension, gen.getIndex(), new ChunkPos(center.func_177958_n(), center.func_177952_p()), minR, maxR);
                break;
            case CIRCLE:
                task = new CircleExpansionTask(name, dimension, gen.getIndex(), new ChunkPos(center.func_177958_n(), center.func_177952_p()), minR, maxR);
                break;
        }

        if (task == null) {
            cmd.sendErrorMessage("Couldn't create Task!");
            return 0;
        }

        ServerManager.INSTANCE.startTask(task, cmd.getSenderId(), cmd);
        return 0;
    }

    /**
     * Tells the sender why a ring can not be made; also used by the deletion expansions.
     */
    static boolean isValidExpansion(CommandWrapper cmd, int minR, int maxR) {
        // Equal radii pass both checks, since their difference of squares is 0.
        if (minR > maxR) {
            cmd.sendErrorMessage("Min Radius is not allowed to be bigger then Max Radius");
            return false;
        }
        // The same bound on the difference of squares applies to both shapes. The long casts keep
        // the squares from overflowing int: a maxR of 50000 squares to 2,500,000,000, which is
        // past the int limit. With minR 10000 and maxR 40000 the value is 1,600,000,000 -
        // 100,000,000 = 1,500,000,000, which is rejected.
        if ((long) maxR * maxR - (long) minR * minR > 1_000_000_000) {
            cmd.sendErrorMessage("Expansions bigger then 1Billion Chunks are not allowed, WHY THE FUCK DO YOU WANT THIS!");
            return false;
        }
        return true;
    }
}
