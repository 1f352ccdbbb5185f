/*
 * Requests the server's processing data and replies to the requester with a ProcessorInfoAnswer
 * built from the server manager's bytes.
 */
package velrifen.common.networking.processing;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;

import velrifen.common.manager.ServerManager;
import velrifen.common.networking.IPregenPacket;
import velrifen.common.networking.NetworkManager;

public class ProcessorInfoRequest implements IPregenPacket {


    public ProcessorInfoRequest() {

    }

    @Override
    public boolean requiresMainThread() {
        return false;
    }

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
            // Without a sending player there is nobody to reply to, so the request is ignored.
            if(player == null)
                return;
            NetworkManager.INSTANCE.sendToPlayer(new ProcessorInfoAnswer(ServerManager.INSTANCE.sendData()),player);
    }

}
