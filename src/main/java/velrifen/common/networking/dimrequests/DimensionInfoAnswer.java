/*
 * Carries a list of dimension identifiers from the server to the client and hands it to the open
 * screen if that screen accepts dimensions. The sender builds it from a set. write puts a count on
 * the buffer and then each location, and read rebuilds the list in the same order before process
 * runs on the receiving side.
 */
package velrifen.common.networking.dimrequests;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import velrifen.client.helpers.IDimensionAcceptor;
import velrifen.common.networking.IPregenPacket;

public class DimensionInfoAnswer implements IPregenPacket {


    /**
     * Filled either by the set constructor or by read. read appends, so it needs the empty list
     * made by the no-argument constructor.
     */
    List<ResourceLocation> locations;

    public DimensionInfoAnswer(){
        locations = new ObjectArrayList<>();
    }

    /**
     * Copies the set into a new list, so the set's iteration order becomes the order on the wire.
     */
    public DimensionInfoAnswer(Set<ResourceLocation> locations){
        this.locations = new ObjectArrayList<>();
        this.locations.addAll(locations);
    }
    @Override
    public void write(PacketBuffer packetBuffer) {
        packetBuffer.func_150787_b(locations.size());
        for(ResourceLocation location:locations)
            packetBuffer.func_192572_a(location);
    }

    @Override
    public void read(PacketBuffer packetBuffer) {
        // The count written first bounds this loop, so a count of 3 reads exactly three locations.
        int size = packetBuffer.func_150792_a();
        for(int i = 0;i<size;i++){
            locations.add(packetBuffer.func_192575_l());
        }
    }

    @Override
    public void process(PlayerEntity player) {
        processClient();
    }
    @OnlyIn(Dist.CLIENT)
    public void processClient(){
        Screen screen = Minecraft.func_71410_x().field_71462_r;
        // If any other screen is open, or none, the list is dropped without effect.
        if(screen instanceof IDimensionAcceptor){
            ((IDimensionAcceptor) screen).onDimensionSync(locations);
        }
    }
}
