/*
 * Delivers a raw byte payload from the server's processing manager to the client handler. This
 * packet only moves the bytes and does not decode them.
 */
package velrifen.common.networking.processing;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;

import velrifen.client.ClientHandler;
import velrifen.common.networking.IPregenPacket;

public class ProcessorInfoAnswer implements IPregenPacket {

    byte[] data;

    public ProcessorInfoAnswer(){
        // Starts with an empty array, so write has bytes to send even when none were supplied.
        this(new byte[0]);
    }

    public ProcessorInfoAnswer(byte[] data){
        this.data = data;
    }

    @Override
    public void write(PacketBuffer packetBuffer) {
        // This leading boolean carries no meaning, and read skips it before taking the bytes.
        packetBuffer.writeBoolean(true);
        packetBuffer.func_179250_a(this.data);
    }

    @Override
    public void read(PacketBuffer packetBuffer) {
        packetBuffer.readBoolean();
        this.data = packetBuffer.func_179251_a();
    }

    @Override
    public void process(PlayerEntity player) {
        ClientHandler.INSTANCE.onInfoPacketReceived(data);
    }
}
