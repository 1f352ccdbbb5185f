// Stand-in for Minecraft's ServerPlayerEntity: a player on the server; its chat goes to standard
// output.
package net.minecraft.entity.player;

import java.util.UUID;

import net.minecraft.command.CommandSource;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.server.ServerWorld;

public class ServerPlayerEntity extends PlayerEntity {
    public final MinecraftServer field_71133_b;

    public ServerPlayerEntity(MinecraftServer server, ServerWorld world, UUID id, String name) {
        super(world, id, name);
        this.field_71133_b = server;
    }

    /** The player's command source, with its op level. */
    public CommandSource func_195051_bN() {
        return new CommandSource(this, (ServerWorld) field_70170_p, field_71133_b.func_184103_al().getOpLevel(func_110124_au()), func_200200_C_().getString(), this);
    }

    /** Moves the player to the position in another world. */
    public void func_200619_a(ServerWorld world, double x, double y, double z, float yaw, float pitch) {
        ((ServerWorld) field_70170_p).removeEntity(this);
        func_70080_a(x, y, z, yaw, pitch);
        world.addPlayer(this);
    }

    @Override
    public void func_145747_a(ITextComponent text) {
        func_146105_b(text, false);
    }

    @Override
    public void func_146105_b(ITextComponent text, boolean actionBar) {
        System.out.println("[Chat] " + text.getString());
    }
}
