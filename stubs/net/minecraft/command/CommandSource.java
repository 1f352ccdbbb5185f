// Stand-in for Minecraft's CommandSource: who runs a command, where, and with which permission
// level; its feedback goes back to that source.
package net.minecraft.command;

import net.minecraft.entity.Entity;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.server.ServerWorld;

/**
 * Carries who runs a command, in which world and at which op level; feedback goes only to the
 * source because allowLogging is ignored here, unlike Minecraft, which also relays logged feedback
 * to operators.
 */
public class CommandSource implements ISuggestionProvider {
    private final ICommandSource source;
    private final ServerWorld world;
    private final int permissionLevel;
    private final String name;
    private final Entity entity;

    public CommandSource(ICommandSource source, ServerWorld world, int permissionLevel, String name, Entity entity) {
        this.source = source;
        this.world = world;
        this.permissionLevel = permissionLevel;
        this.name = name;
        this.entity = entity;
    }

    public void func_197030_a(ITextComponent text, boolean allowLogging) {
        if (source.func_195039_a()) source.func_145747_a(text);
    }

    public void func_197021_a(ITextComponent text) {
        if (source.func_195040_b()) source.func_145747_a(new StringTextComponent("").func_150257_a(text).func_211708_a(TextFormatting.RED));
    }

    public Entity func_197022_f() {
        return entity;
    }

    public ServerWorld func_197023_e() {
        return world;
    }

    public boolean func_197034_c(int level) {
        return permissionLevel >= level;
    }

    public String func_197037_c() {
        return name;
    }
}
