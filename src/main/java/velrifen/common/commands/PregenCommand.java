/*
 * Assembles the whole pregen command tree and registers it with the Brigadier dispatcher.
 * registerCommand merges the parts built by the other command classes, then adds the task-control
 * commands and the utils branch, and finally attaches the built root. The handlers here turn
 * arguments into calls on ServerManager, TaskStorage and ServerTracker. Where such a call returns
 * a value, the handler passes it back as the command result.
 */
package velrifen.common.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.command.ISuggestionProvider;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;

import velrifen.common.base.GenTaskStorage;
import velrifen.common.base.SimpleTaskStorage;
import velrifen.common.base.TaskStorage;
import velrifen.common.deleter.tasks.IDeletionTask;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.manager.ServerManager;
import velrifen.common.tracker.ServerTracker;
import velrifen.common.utils.misc.CommandBuilder;
import velrifen.common.utils.misc.CommandWrapper;

public class PregenCommand {
    public static void registerCommand(CommandDispatcher<CommandSource> dispatcher) {
        // The requires predicate sits on the root literal, so Brigadier makes every subcommand
        // below it unreachable for sources that fail the check.
        CommandBuilder builder = new CommandBuilder(LiteralArgumentBuilder.<CommandSource>literal("pregen").requires(context -> context.func_197034_c(3)));
        CommandBuilder start = new CommandBuilder("start");
        // gen, deletion and benchmark are grouped under start, while Retrogen, info, the control
        // commands and utils hang directly off pregen.
        start.merge(GenCommand.createGenStart()).popTop();
        start.merge(DeletionCommand.createDeletionCommand()).popTop();
        start.merge(BenchmarkCommand.createBenchmark()).popTop();
        builder.merge(start).popTop();

        builder.merge(RetrogenCommand.createRetrogenCommand()).popTop();
        builder.merge(InfoCommand.createInfoCommand()).popTop();

        createControlTasks(builder).popTop();

        builder.merge(createSimpleTasks(new CommandBuilder("utils"))).popTop();

        dispatcher.getRoot().addChild(builder.build());
    }

    static CommandBuilder createControlTasks(CommandBuilder start) {
        start.addLiteral("taskList").addLiteral("gen", PregenCommand::listGenTasks).pop();

        start.addLiteral("deletion", PregenCommand::listDeletionTasks).popTop();

        // Task Name is optional: without it, getOrDefault gives null and pauseTask receives null
        // as the name. Messages from ServerManager reach the sender through the consumer; resume
        // below works the same way.
        Command<CommandSource> cmd = context -> ServerManager.INSTANCE.pauseTask(new CommandWrapper(context).getOrDefault("Task Name", String.class, null), (message) -> context.getSource().func_197030_a(message, false));
        start.addLiteral("pause", cmd).addArgument("Task Name", StringArgumentType.word(), cmd).popTop();

        cmd = context -> ServerManager.INSTANCE.resumeTask(new CommandWrapper(context).getOrDefault("Task Name", String.class, null), (message) -> context.getSource().func_197030_a(message, false));
        start.addLiteral("resume", cmd).addArgument("Task Name", StringArgumentType.word(), cmd).popTop();

        start.addLiteral("continue", PregenCommand::continueAny);
        // Name suggestions list every stored task for continue and clear, but only the active ones
        // for stop.
        start.addArgument(Commands.func_197056_a("Task Name", StringArgumentType.word()).executes(PregenCommand::continueTask).suggests((context, builder) -> {
            return ISuggestionProvider.func_197005_b(TaskStorage.getTasks(), builder);
        })).popTop();

        start.addLiteral("stop", PregenCommand::stopAll);
        start.addArgument(Commands.func_197056_a("Task Name", StringArgumentType.word()).executes(PregenCommand::stopTask).suggests((context, builder) -> {
            return ISuggestionProvider.func_197005_b(TaskStorage.getActiveTasks(), builder);
        }));
        // Delete Task can only follow Task Name, so stopTask may read the name with get rather
        // than getOrDefault. A value of true sends the request to removeTask, the same call clear
        // uses.
        start.addArgument("Delete Task", BoolArgumentType.bool(), PregenCommand::stopTask).popTop();

        start.addLiteral("clear", PregenCommand::clearTask);
        start.addArgument(Commands.func_197056_a("Task Name", StringArgumentType.word()).executes(PregenCommand::clearTask).suggests((context, builder) -> {
            return ISuggestionProvider.func_197005_b(TaskStorage.getTasks(), builder);
        })).popTop();
        return start;
    }

    static CommandBuilder createSimpleTasks(CommandBuilder start) {
        start.addLiteral("profiler").addLiteral("enable", PregenCommand::enableTracker).pop()
                .addLiteral("disable", PregenCommand::disableTracker).popTop();
        start.addLiteral("gc", PregenCommand::gc).popTop();
        return start;
    }

    private static int gc(CommandContext<CommandSource> context) {
        context.getSource().func_197030_a(new StringTextComponent("Starting Memory Cleanup. Might Freeze Server"), true);
        // The finish message is sent only after System.gc returns, and the JVM may treat that call
        // as no more than a request.
        System.gc();
        context.getSource().func_197030_a(new StringTextComponent("Finished Memory Cleanup"), true);
        return 0;
    }

    private static int enableTracker(CommandContext<CommandSource> context) {
        // toggle returns false when the tracker is already in the requested state, which selects
        // the "already" text.
        context.getSource().func_197030_a(new StringTextComponent(ServerTracker.INSTANCE.toggle(true) ? "Enabled Tracker" : "Tracker is already Enabled"), true);
        return 0;
    }

    private static int disableTracker(CommandContext<CommandSource> context) {
        context.getSource().func_197030_a(new StringTextComponent(ServerTracker.INSTANCE.toggle(false) ? "Disabled Tracker" : "Tracker is already Disabled"), true);
        return 0;
    }

    private static int continueTask(CommandContext<CommandSource> context) {
        CommandWrapper cmd = new CommandWrapper(context);
        return ServerManager.INSTANCE.continueTask(cmd.getOrDefault("Task Name", String.class, null), cmd.getSenderId(), cmd);
    }

    private static int continueAny(CommandContext<CommandSource> context) {
        // With no name, continueTask receives only the message consumer, unlike continueTask
        // above, which passes the name, the sender id and the wrapper.
        ServerManager.INSTANCE.continueTask((s) -> context.getSource().func_197030_a(s, true));
        return 0;
    }

    private static int clearTask(CommandContext<CommandSource> context) {
        CommandWrapper cmd = new CommandWrapper(context);
        // clear with no name passes null to removeTask.
        return ServerManager.INSTANCE.removeTask(cmd.getOrDefault("Task Name", String.class, null), cmd);
    }

    private static int stopTask(CommandContext<CommandSource> context) {
        CommandWrapper cmd = new CommandWrapper(context);
        if (cmd.getOrDefault("Delete Task", Boolean.class, false)) {
            return ServerManager.INSTANCE.removeTask(cmd.get("Task Name", String.class), cmd);
        } else {
            return ServerManager.INSTANCE.stopTask(cmd.get("Task Name", String.class), cmd, false);
        }
    }

    private static int stopAll(CommandContext<CommandSource> context) {
        // Stopping everything passes null as the name and false as the flag, the same flag that
        // stopTask's non-delete path uses.
        return ServerManager.INSTANCE.stopTask(null, (s) -> context.getSource().func_197030_a(s, true), false);
    }

    private static int listGenTasks(CommandContext<CommandSource> context) {
        GenTaskStorage storage = TaskStorage.getGenStorage();
        // empty stays true only when the loop never runs, so "Task List Empty" appears exactly
        // when the storage has no tasks.
        boolean empty = true;
        for (String s : storage.getTasks()) {
            empty = false;
            ITask task = storage.getTask(s);
            ITextComponent desc = task.getTaskDescription();

            if (storage.isTaskActive(s)) {
                // The [Active] marker is appended to the component returned by getTaskDescription
                // before it is sent.
                desc.func_150258_a("[Active]");
            }

            context.getSource().func_197030_a(desc, false);
        }
        if (empty) {
            context.getSource().func_197021_a(new StringTextComponent("Task List Empty"));
        }
        return 0;
    }

    private static int listDeletionTasks(CommandContext<CommandSource> context) {
        SimpleTaskStorage<IDeletionTask> storage = TaskStorage.getDeletionStorage();
        // Uses the same empty-list logic as listGenTasks, applied to the deletion storage.
        boolean empty = true;
        for (String s : storage.getTasks()) {
            empty = false;
            IDeletionTask task = storage.getTask(s);
            ITextComponent desc = task.getTaskDescription();

            if (storage.isTaskActive(s)) {
                desc.func_150258_a("[Active]");
            }

            context.getSource().func_197030_a(desc, false);
        }
        if (empty) {
            context.getSource().func_197021_a(new StringTextComponent("Task List Empty"));
        }
        return 0;
    }
}
