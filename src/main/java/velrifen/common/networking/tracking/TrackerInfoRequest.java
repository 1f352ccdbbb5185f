/*
 * Requests profiler data for one dimension. The server resolves the dimension type from the
 * location and replies to the sender with a TrackerInfoAnswer holding the tracker's bytes.
 */
package velrifen.common.networking.tracking;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.dimension.DimensionType;

import velrifen.common.networking.IPregenPacket;
import velrifen.common.networking.NetworkManager;
import velrifen.common.tracker.ServerTracker;

public class TrackerInfoRequest implements IPregenPacket {

    ResourceLocation location;
    boolean value;
    int type;
    public TrackerInfoRequest(){

    }
    public TrackerInfoRequest(ResourceLocation location){
        this.location = location;
    }

    @Override
    public boolean requiresMainThread() {
        return false;
    }

    @Override
    public void write(PacketBuffer packetBuffer) {
        packetBuffer.func_192572_a(location);
    }

    @Override
    public void read(PacketBuffer packetBuffer) {
        this.location = packetBuffer.func_192575_l();
    }

    @Override
    public void process(PlayerEntity player) {
        // The location is turned into a dimension type before the tracker is asked, and the reply
        // goes only to the requesting player.
        NetworkManager.INSTANCE.sendToPlayer(new TrackerInfoAnswer(ServerTracker.INSTANCE.getProfilerData(DimensionType.func_193417_a(location))), player);
    }
}
