/*
 * Builds the Retrogen part of the command, which picks which registered features RetrogenManager
 * treats as active for retrogen. add and remove refuse to change anything while ServerManager
 * reports a retro-blocking task, and show lists the active set.
 */
package velrifen.common.commands;

import com.mojang.brigadier.context.CommandContext;

import java.util.Set;

import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.command.ISuggestionProvider;
import net.minecraft.command.arguments.ResourceLocationArgument;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.registries.ForgeRegistries;

import velrifen.common.generator.RetrogenManager;
import velrifen.common.manager.ServerManager;
import velrifen.common.utils.misc.CommandBuilder;
import velrifen.common.utils.misc.CommandWrapper;

public class RetrogenCommand {
    public static CommandBuilder createRetrogenCommand() {
        // The literal is spelled Retrogen with a capital R, and because Brigadier literals are
        // case-sensitive, that is exactly what players must type.
        CommandBuilder start = new CommandBuilder("Retrogen");

        start.addLiteral("add");
        // add suggests only inactive features and remove only active ones, but either one accepts
        // any id that is typed.
        start.addArgument(Commands.func_197056_a("id", ResourceLocationArgument.func_197197_a()).executes(RetrogenCommand::add)
                .suggests((context, builder) -> ISuggestionProvider.func_197014_a(RetrogenManager.INSTANCE.getInactiveFeatures(), builder)))
                .popTop();
        start.addLiteral("remove");
        start.addArgument(Commands.func_197056_a("id", ResourceLocationArgument.func_197197_a()).executes(RetrogenCommand::remove)
                .suggests((context, builder) -> ISuggestionProvider.func_197014_a(RetrogenManager.INSTANCE.getActiveFeatures(), builder)))
                .popTop();
        start.addLiteral("show", RetrogenCommand::show).popTop();
        return start;
    }

    private static int add(CommandContext<CommandSource> context) {
        // This check runs before the id is read, so no setting changes while such a task runs.
        if (ServerManager.INSTANCE.hasRetroBlockingTask()) {
            context.getSource().func_197030_a(new StringTextComponent("Retrogen Settings can not be changed while a Velrifen is Running"), true);
            return 0;
        }
        ResourceLocation loc = context.getArgument("id", ResourceLocation.class);
        // An id that is not in the Forge feature registry is ignored with no reply at all.
        if (ForgeRegistries.FEATURES.containsKey(loc)) {
            RetrogenManager.INSTANCE.enableFeature(loc);
            context.getSource().func_197030_a(new StringTextComponent("Added [" + loc + "] to the Retrogensettings"), true);
        }
        return 0;
    }

    private static int remove(CommandContext<CommandSource> context) {
        if (ServerManager.INSTANCE.hasRetroBlockingTask()) {
            context.getSource().func_197030_a(new StringTextComponent("Retrogen Settings can not be changed while a Velrifen is Running"), true);
            return 0;
        }
        ResourceLocation loc = context.getArgument("id", ResourceLocation.class);
        if (ForgeRegistries.FEATURES.containsKey(loc)) {
            RetrogenManager.INSTANCE.disableFeature(loc);
            context.getSource().func_197030_a(new StringTextComponent("Removed [" + loc + "] from the Retrogensettings"), true);
        }
        return 0;
    }

    private static int show(CommandContext<CommandSource> context) {
        CommandWrapper cmd = new CommandWrapper(context);
        Set<ResourceLocation> active = RetrogenManager.INSTANCE.getActiveFeatures();
        if (active.isEmpty()) {
            cmd.sendFeedBackMessage("No Retrogen Features active");
        } else {
            // A header with the count comes first, followed by one line for each active feature
            // id.
            cmd.sendFeedBackMessage("[" + active.size() + "] Retrogen Features Enabled");
            for (ResourceLocation loc : active) {
                cmd.sendFeedBackMessage(loc.toString());
            }
        }
        return 0;
    }
}
