/*
 * Builds the info part of the pregen command. listen and unlisten subscribe the sender through
 * ServerManager, while the autolisten commands set a separate preference kept in TaskStorage's
 * listener table. Every handler identifies the sender through getSender, so a source that is not a
 * player passes null to these calls.
 */
package velrifen.common.commands;

import com.mojang.brigadier.context.CommandContext;

import java.util.UUID;

import net.minecraft.command.CommandSource;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.text.StringTextComponent;

import velrifen.common.base.TaskStorage;
import velrifen.common.manager.ServerManager;
import velrifen.common.utils.misc.CommandBuilder;

public class InfoCommand {
    public static CommandBuilder createInfoCommand() {
        CommandBuilder start = new CommandBuilder("info");
        start.addLiteral("listen", InfoCommand::listen).popTop();
        start.addLiteral("unlisten", InfoCommand::unlisten).popTop();
        // autolisten on its own prints the current state. pop after enable returns to autolisten,
        // so disable and reset become siblings of enable, and popTop after reset closes the
        // branch.
        start.addLiteral("autolisten", InfoCommand::autoListenState).addLiteral("enable", InfoCommand::enableAuto).pop();
        start.addLiteral("disable", InfoCommand::disableAuto).pop();
        start.addLiteral("reset", InfoCommand::resetAuto).popTop();
        return start;
    }

    /**
     * Returns the entity's id only when the source is a player; any other source, such as the
     * server console, yields null.
     */
    static UUID getSender(CommandContext<CommandSource> context) {
        Entity entity = context.getSource().func_197022_f();
        return entity instanceof PlayerEntity ? entity.func_110124_au() : null;
    }

    /**
     * listen and unlisten send no reply of their own.
     */
    public static int listen(CommandContext<CommandSource> context) {
        ServerManager.INSTANCE.addListener(getSender(context));
        return 0;
    }

    public static int unlisten(CommandContext<CommandSource> context) {
        ServerManager.INSTANCE.removeListener(getSender(context));
        return 0;
    }

    public static int enableAuto(CommandContext<CommandSource> context) {
        // add returns false when the sender already has the requested setting, which selects the
        // "already" reply; disableAuto makes the same call with false.
        if (TaskStorage.getListeners().add(getSender(context), true)) {
            context.getSource().func_197030_a(new StringTextComponent(context.getSource().func_197037_c() + " started Listening to Tasks"), true);
        } else {
            context.getSource().func_197021_a(new StringTextComponent(context.getSource().func_197037_c() + " already Listening to Tasks"));
        }
        return 0;
    }

    public static int disableAuto(CommandContext<CommandSource> context) {
        if (TaskStorage.getListeners().add(getSender(context), false)) {
            context.getSource().func_197030_a(new StringTextComponent(context.getSource().func_197037_c() + " started Ignoring Tasks"), true);
        } else {
            context.getSource().func_197021_a(new StringTextComponent(context.getSource().func_197037_c() + " already Ignoring Tasks"));
        }
        return 0;
    }

    public static int resetAuto(CommandContext<CommandSource> context) {
        // The reset message is sent whether or not a preference was stored.
        TaskStorage.getListeners().remove(getSender(context));
        context.getSource().func_197021_a(new StringTextComponent(context.getSource().func_197037_c() + " Reseted Task Listening"));
        return 0;
    }

    public static int autoListenState(CommandContext<CommandSource> context) {
        // 0 prints not listening, 1 listening, 2 ignoring. Any other value prints nothing.
        switch (TaskStorage.getListeners().getState(getSender(context))) {
            case 0:
                context.getSource().func_197030_a(new StringTextComponent(context.getSource().func_197037_c() + " is not Listening to Tasks"), true);
                break;

            case 1:
                context.getSource().func_197030_a(new StringTextComponent(context.getSource().func_197037_c() + " is Listening to Tasks"), true);
                break;

            case 2:
                context.getSource().func_197030_a(new StringTextComponent(context.getSource().func_197037_c() + " is Ignoring Tasks"), true);
                break;
        }
        return 0;
    }
}
