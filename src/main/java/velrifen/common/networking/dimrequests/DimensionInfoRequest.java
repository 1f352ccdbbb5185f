/*
 * Asks the server for dimension identifiers and answers the sending player with a
 * DimensionInfoAnswer. The single flag chooses between every dimension the tracker knows and only
 * the loaded ones.
 */
package velrifen.common.networking.dimrequests;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;

import velrifen.common.networking.IPregenPacket;
import velrifen.common.networking.NetworkManager;
import velrifen.common.tracker.ServerTracker;

public class DimensionInfoRequest implements IPregenPacket {

    boolean all;

    public DimensionInfoRequest() {
        // Defaults to false, so a request built without the flag asks only for loaded dimensions.
        all = false;
    }
    public DimensionInfoRequest(boolean full){
        this.all = full;
    }
    @Override
    public void write(PacketBuffer packetBuffer) {
        packetBuffer.writeBoolean(all);
    }

    @Override
    public void read(PacketBuffer packetBuffer) {
        all = packetBuffer.readBoolean();
    }

    @Override
    public void process(PlayerEntity player) {

        // The answer goes only to the requesting player.
        NetworkManager.INSTANCE.sendToPlayer(new DimensionInfoAnswer(all? ServerTracker.INSTANCE.getAllDimensions() : ServerTracker.INSTANCE.getLoadedDimensions()),player);
    }
}
