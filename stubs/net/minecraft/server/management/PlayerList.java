// Stand-in for Minecraft's PlayerList: the players on a server and their op levels.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayerEntity> players = new ArrayList<>();
    /**
     * Op levels live only in this map, filled by join, where Minecraft's PlayerList keeps ops in
     * its saved ops list.
     */
    private final Map<UUID, Integer> ops = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public ServerPlayerEntity func_177451_a(UUID id) {
        for (ServerPlayerEntity player : players) if (player.func_110124_au().equals(id)) return player;
        return null;
    }

    public int func_72394_k() {
        return players.size();
    }

    /** The op level of a player, 0 when not an op. */
    public int getOpLevel(UUID id) {
        return ops.getOrDefault(id, 0);
    }

    /** Joins a player at the overworld spawn with the given op level. */
    public ServerPlayerEntity join(UUID id, String name, int opLevel) {
        if (opLevel > 0) ops.put(id, opLevel);
        ServerPlayerEntity player = new ServerPlayerEntity(server, server.func_71218_a(DimensionType.field_223227_a_), id, name);
        players.add(player);
        BlockPos spawn = player.field_70170_p.func_175694_M();
        player.func_70634_a(spawn.func_177958_n() + 0.5, spawn.func_177956_o(), spawn.func_177952_p() + 0.5);
        server.func_71218_a(DimensionType.field_223227_a_).addPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void leave(ServerPlayerEntity player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.func_70106_y();
    }
}
