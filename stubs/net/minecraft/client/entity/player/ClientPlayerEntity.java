// Stand-in for Minecraft's ClientPlayerEntity: the local player as the client sees it. The client
// keeps no world here, so it has none; the game moves it to where the server has the player.
package net.minecraft.client.entity.player;

import java.util.UUID;

import net.minecraft.entity.player.PlayerEntity;

public class ClientPlayerEntity extends PlayerEntity {
    public ClientPlayerEntity(UUID id, String name) {
        super(null, id, name);
    }
}
