/*
 * Carries tracker bytes from the server to the client handler, which receives them unchanged.
 */
package velrifen.common.networking.tracking;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;

import velrifen.client.ClientHandler;
import velrifen.common.networking.IPregenPacket;

public class TrackerInfoAnswer implements IPregenPacket {

    byte[] data;

    /**
     * Leaves data unset, so read fills it before process uses it.
     */
    public TrackerInfoAnswer(){

    }
    public TrackerInfoAnswer(byte[] out){
        this.data  = out;
    }

    @Override
    public void write(PacketBuffer packetBuffer) {
        packetBuffer.func_179250_a(this.data);
    }

    @Override
    public void read(PacketBuffer packetBuffer) {
        this.data = packetBuffer.func_179251_a();
    }

    @Override
    public void process(PlayerEntity player) {
        ClientHandler.INSTANCE.onTrackerPacketReceived(data);
    }
}
