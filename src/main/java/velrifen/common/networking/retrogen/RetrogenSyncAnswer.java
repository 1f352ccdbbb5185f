/*
 * Sends the full set of active retrogen features from the server. On arrival, the set is handed to
 * RetrogenManager's sync handler. write sends a count followed by each location, and read collects
 * them back into a set.
 */
package velrifen.common.networking.retrogen;

import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Set;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;

import velrifen.common.generator.RetrogenManager;
import velrifen.common.networking.IPregenPacket;

public class RetrogenSyncAnswer implements IPregenPacket {

    /**
     * A hash set, so duplicate locations collapse and the order that write sends them in is not
     * fixed.
     */
    Set<ResourceLocation> active = new ObjectOpenHashSet<>();

    public RetrogenSyncAnswer(){

    }

    /**
     * Copies the given set rather than keeping a reference to it.
     */
    public RetrogenSyncAnswer(Set<ResourceLocation> active){
        this.active.addAll(active);
    }

    @Override
    public void write(PacketBuffer packetBuffer) {
        packetBuffer.func_150787_b(active.size());
        for(ResourceLocation location:active){
            packetBuffer.func_192572_a(location);
        }
    }

    @Override
    public void read(PacketBuffer packetBuffer) {
        // The count written first bounds this loop, and a count of zero leaves the set empty.
        int size = packetBuffer.func_150792_a();
        for(int i = 0; i < size; i++){
            active.add(packetBuffer.func_192575_l());
        }
    }

    @Override
    public void process(PlayerEntity player) {
        RetrogenManager.INSTANCE.onSyncPacket(active);
    }
}
