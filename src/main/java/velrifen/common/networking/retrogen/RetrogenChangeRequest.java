/*
 * Asks the server to turn a retrogen feature on or off for a given location. The server checks the
 * sender's retrogen permission, changes its RetrogenManager, and then broadcasts a
 * RetrogenChangeAnswer so every player mirrors the result.
 */
package velrifen.common.networking.retrogen;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.server.permission.PermissionAPI;

import velrifen.common.generator.RetrogenManager;
import velrifen.common.networking.IPregenPacket;
import velrifen.common.networking.NetworkManager;

public class RetrogenChangeRequest implements IPregenPacket {
    ResourceLocation location;
    boolean enable;


    public RetrogenChangeRequest() {

    }

    public RetrogenChangeRequest(ResourceLocation location,boolean enable){
        this.location = location;
        this.enable = enable;
    }

    @Override
    public void write(PacketBuffer buffer) {
        buffer.func_192572_a(location);
        buffer.writeBoolean(enable);
    }

    @Override
    public void read(PacketBuffer buffer) {
        location = buffer.func_192575_l();
        enable = buffer.readBoolean();
    }

    @Override
    public void process(PlayerEntity playerEntity) {
        // A player without the permission causes no change and gets no reply.
        if(PermissionAPI.hasPermission(playerEntity,"pregen.retrogen")){
            if(enable){
                RetrogenManager.INSTANCE.enableFeature(location);
            }else
                RetrogenManager.INSTANCE.disableFeature(location);
            // The broadcast carries isActive rather than the requested flag, so clients receive
            // the state the manager actually holds after the call.
            NetworkManager.INSTANCE.sendToAllPlayers(new RetrogenChangeAnswer(location,RetrogenManager.INSTANCE.isActive(location)));
        }
    }
}
