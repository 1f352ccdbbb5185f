/*
 * Wraps a brigadier CommandContext with argument lookups that tolerate failures and helpers that
 * send text back to the command's source. Implementing ICommandSource and Consumer lets the
 * wrapper itself be passed where a message sink is expected: accept and func_145747_a both send
 * the component through the source with the flag true.
 */
package velrifen.common.utils.misc;

import com.mojang.brigadier.context.CommandContext;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.command.CommandSource;
import net.minecraft.command.ICommandSource;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;

public class CommandWrapper implements ICommandSource, Consumer<ITextComponent>
{
    CommandContext<CommandSource> context;
    
    public CommandWrapper(CommandContext<CommandSource> context)
    {
        this.context = context;
    }
    
    /**
     * Any exception from getArgument, such as an unknown name or a type mismatch, counts as absent
     * instead of propagating.
     */
    public boolean hasValue(String id, Class<?> type)
    {
        try
        {
            return this.context.getArgument(id, type) != null;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
    /**
     * Falls back to defaultValue only on an exception; a stored null comes back as null.
     */
    public <T> T getOrDefault(String id, Class<T> type, T defaultValue)
    {
        try
        {
            return this.context.getArgument(id, type);
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }
    
    /**
     * No fallback: exceptions from getArgument reach the caller.
     */
    public <T> T get(String id, Class<T> type)
    {
        return this.context.getArgument(id, type);
    }
    
    public void sendErrorMessage(String s)
    {
        if (this.context == null) return;
        this.context.getSource().func_197021_a(new StringTextComponent(s));
    }
    
    public void sendFeedBackMessage(String s)
    {
        if (this.context == null) return;
        this.context.getSource().func_197030_a(new StringTextComponent(s), true);
    }
    
    public CommandContext<CommandSource> getContext()
    {
        return this.context;
    }
    
    public CommandSource getSource()
    {
        return this.context.getSource();
    }
    
    /**
     * Yields null both when the source has no entity and when the entity is not a PlayerEntity,
     * since instanceof is false for null.
     */
    public UUID getSenderId()
    {
        Entity entity = this.getSource().func_197022_f();
        return entity instanceof PlayerEntity ? entity.func_110124_au() : null;
    }
    
    @Override
    public void accept(ITextComponent t)
    {
        this.func_145747_a(t);
    }
    
    @Override
    public void func_145747_a(ITextComponent component)
    {
        this.context.getSource().func_197030_a(component, true);
    }
    
    /**
     * The three boolean overrides here all return true unconditionally.
     */
    @Override
    public boolean func_195039_a()
    {
        return true;
    }
    
    @Override
    public boolean func_195040_b()
    {
        return true;
    }
    
    @Override
    public boolean func_195041_r_()
    {
        return true;
    }
}
