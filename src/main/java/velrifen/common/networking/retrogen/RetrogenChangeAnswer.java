/*
 * Tells a receiver that a retrogen feature was switched on or off, and applies the same change to
 * that side's RetrogenManager. RetrogenChangeRequest sends it to all players after the server has
 * made the change.
 */
package velrifen.common.networking.retrogen;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;

import velrifen.common.generator.RetrogenManager;
import velrifen.common.networking.IPregenPacket;

public class RetrogenChangeAnswer implements IPregenPacket {
    ResourceLocation location;
    boolean enable;
    public RetrogenChangeAnswer(){

    }

    public RetrogenChangeAnswer(ResourceLocation location,boolean enable){
        this.location = location;
        this.enable = enable;
    }

    @Override
    public void write(PacketBuffer packetBuffer) {
        packetBuffer.func_192572_a(location);
        // The location goes on the wire before the flag, and read keeps that order.
        packetBuffer.writeBoolean(enable);
    }

    @Override
    public void read(PacketBuffer packetBuffer) {
        location = packetBuffer.func_192575_l();
        enable = packetBuffer.readBoolean();
    }

    @Override
    public void process(PlayerEntity player) {
        // A true flag turns the feature on and false turns it off. The previous state is not
        // checked here.
        if(enable){
            RetrogenManager.INSTANCE.enableFeature(location);
        }else
            RetrogenManager.INSTANCE.disableFeature(location);
    }
}
