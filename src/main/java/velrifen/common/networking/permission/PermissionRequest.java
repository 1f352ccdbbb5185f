/*
 * Asks the server whether the sending player holds the world GUI and command permissions. The
 * server replies to that player alone with a PermissionAnswer holding both checks.
 */
package velrifen.common.networking.permission;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.server.permission.PermissionAPI;

import velrifen.common.networking.IPregenPacket;
import velrifen.common.networking.NetworkManager;

public class PermissionRequest implements IPregenPacket {
    @Override
    public void write(PacketBuffer packetBuffer) {
        // The request carries no data, and read must consume this same placeholder boolean to stay
        // in step with write.
        packetBuffer.writeBoolean(true);
    }

    @Override
    public void read(PacketBuffer packetBuffer) {
        packetBuffer.readBoolean();
    }

    @Override
    public void process(PlayerEntity player) {
        NetworkManager.INSTANCE.sendToPlayer(new PermissionAnswer(PermissionAPI.hasPermission(player,"pregen.world_gui"),PermissionAPI.hasPermission(player,"pregen.commands")),player);
    }
}
