/*
 * Asks the server for its currently active retrogen features and answers only the requesting
 * player with a RetrogenSyncAnswer. The single boolean written here is a placeholder that read
 * consumes.
 */
package velrifen.common.networking.retrogen;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;

import velrifen.common.generator.RetrogenManager;
import velrifen.common.networking.IPregenPacket;
import velrifen.common.networking.NetworkManager;

public class RetrogenSyncRequest implements IPregenPacket {
    @Override
    public void write(PacketBuffer packetBuffer) {
        packetBuffer.writeBoolean(true);
    }

    @Override
    public void read(PacketBuffer packetBuffer) {
        packetBuffer.readBoolean();
    }

    @Override
    public void process(PlayerEntity player) {
        NetworkManager.INSTANCE.sendToPlayer(new RetrogenSyncAnswer(RetrogenManager.INSTANCE.getActiveFeatures()),player);
    }

}
