// Stand-in for Minecraft's ICommandSource: what commands answer to (the console or an entity).
package net.minecraft.command;

import net.minecraft.util.text.ITextComponent;

public interface ICommandSource {
    void func_145747_a(ITextComponent text);

    boolean func_195039_a();

    boolean func_195040_b();

    boolean func_195041_r_();
}
