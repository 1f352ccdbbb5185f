// Stand-in for Forge's PermissionAPI: permission nodes with their default level; a player has a node
// when its op level reaches that level (ops are level 4).
package net.minecraftforge.server.permission;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;

public class PermissionAPI {
    private static final Map<String, DefaultPermissionLevel> NODES = new HashMap<>();

    public static String registerNode(String node, DefaultPermissionLevel level, String description) {
        NODES.put(node, level);
        return node;
    }

    public static boolean hasPermission(PlayerEntity player, String node) {
        DefaultPermissionLevel level = NODES.getOrDefault(node, DefaultPermissionLevel.NONE);
        if (level != DefaultPermissionLevel.OP) return level == DefaultPermissionLevel.ALL;
        // Needs op level 4 here; Forge's default handler accepts any op.
        return player instanceof ServerPlayerEntity && ((ServerPlayerEntity) player).field_71133_b.func_184103_al().getOpLevel(player.func_110124_au()) >= 4;
    }
}
