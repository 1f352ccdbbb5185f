/*
 * Builds a tree of command nodes by walking it like a cursor: current is the node being extended
 * and queue holds its ancestors. Each add or merge call attaches a new child to current, pushes
 * current, and moves into the child; pop moves back up, and popTop, build or build(List) unwind to
 * the root. build(List) then flattens the tree into one string per leaf path.
 */
package velrifen.common.utils.misc;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.tree.CommandNode;

import it.unimi.dsi.fastutil.Stack;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;

/** Simple 'wrapper' object that allows building a command using literal,
 * arguments. The current context can be or added to or go back by popping the
 * element from the stack. */
public class CommandBuilder
{
    /**
     * Used last-in first-out: the top is the direct parent of current and the bottom is the root.
     */
    Stack<CommandNode<CommandSource>> queue = new ObjectArrayList<>();
    CommandNode<CommandSource>        current;
    
    public CommandBuilder(String base)
    {
        this.current = Commands.func_197057_a(base).build();
    }
    
    public CommandBuilder(String name, ArgumentType<?> type)
    {
        this.current = Commands.func_197056_a(name, type).build();
    }
    
    public CommandBuilder(ArgumentBuilder<CommandSource, ?> arg)
    {
        this.current = arg.build();
    }
    
    /**
     * Calling build() on the other builder unwinds it to its root, which is then grafted under
     * current and becomes the new current.
     */
    public CommandBuilder merge(CommandBuilder builder)
    {
        CommandNode<CommandSource> arg = builder.build();
        this.current.addChild(arg);
        this.queue.push(this.current);
        this.current = arg;
        return this;
    }
    
    /**
     * Like every add method, this leaves current on the new node, so a following add nests below
     * it; call pop first to add a sibling instead.
     */
    public CommandBuilder addLiteral(String name)
    {
        CommandNode<CommandSource> arg = Commands.func_197057_a(name).build();
        this.current.addChild(arg);
        this.queue.push(this.current);
        this.current = arg;
        return this;
    }
    
    public CommandBuilder addLiteral(String name, Command<CommandSource> execute)
    {
        CommandNode<CommandSource> arg = Commands.func_197057_a(name).executes(execute).build();
        this.current.addChild(arg);
        this.queue.push(this.current);
        this.current = arg;
        return this;
    }
    
    public CommandBuilder addArgument(String name, ArgumentType<?> type)
    {
        CommandNode<CommandSource> arg = Commands.func_197056_a(name, type).build();
        this.current.addChild(arg);
        this.queue.push(this.current);
        this.current = arg;
        return this;
    }
    
    public CommandBuilder addArgument(String name, ArgumentType<?> type, Command<CommandSource> execute)
    {
        CommandNode<CommandSource> arg = Commands.func_197056_a(name, type).executes(execute).build();
        this.current.addChild(arg);
        this.queue.push(this.current);
        this.current = arg;
        return this;
    }
    
    public CommandBuilder addArgument(ArgumentBuilder<CommandSource, ?> arg)
    {
        CommandNode<CommandSource> com = arg.build();
        this.current.addChild(com);
        this.queue.push(this.current);
        this.current = com;
        return this;
    }
    
    public CommandBuilder popTop()
    {
        while (!this.queue.isEmpty())
        {
            this.current = this.queue.pop();
        }
        return this;
    }
    
    public CommandBuilder pop()
    {
        this.current = this.queue.pop();
        return this;
    }
    
    /**
     * Pops exactly layers levels, so the stack must hold at least that many; zero or a negative
     * count leaves current unchanged.
     */
    public CommandBuilder pop(int layers)
    {
        while (layers > 0)
        {
            this.current = this.queue.pop();
            layers--;
        }
        return this;
    }
    
    /**
     * Unwinds to the root and returns it; current stays at the root, so later adds attach directly
     * under it.
     */
    public CommandNode<CommandSource> build()
    {
        while (!this.queue.isEmpty())
        {
            this.current = this.queue.pop();
        }
        return this.current;
    }
    
    public List<String> build(List<String> list)
    {
        while (!this.queue.isEmpty())
        {
            this.current = this.queue.pop();
        }
        this.build(this.current, "", list, false);
        return list;
    }
    
    /**
     * Appends one string per leaf, made of each name on its path preceded by a newline, so every
     * result starts with a newline. Once a node on the path has a command, every node below it
     * gets " (Optional)". Example: root tp without a command, child a with one, and a's child b
     * give "\ntp\na\nb (Optional)".
     */
    private void build(CommandNode<?> node, String current, List<String> result, boolean optional)
    {
        String s = current + "\n" + node.getName() + (optional ? " (Optional)" : "");
        if (node.getChildren().isEmpty())
        {
            result.add(s);
            return;
        }
        else
        {
            for (CommandNode<?> subNode : node.getChildren())
            {
                this.build(subNode, s, result, optional || node.getCommand() != null);
            }
        }
        
    }
}
