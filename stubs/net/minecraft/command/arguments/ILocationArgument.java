// Stand-in for Minecraft's ILocationArgument: a parsed position argument, resolved for a source.
package net.minecraft.command.arguments;

import net.minecraft.command.CommandSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec2f;
import net.minecraft.util.math.Vec3d;

public interface ILocationArgument {
    Vec3d func_197281_a(CommandSource source);

    Vec2f func_197282_b(CommandSource source);

    BlockPos func_197280_c(CommandSource source);

    boolean func_200380_a();

    boolean func_200381_b();

    boolean func_200382_c();
}
