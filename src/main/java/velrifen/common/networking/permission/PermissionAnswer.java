/*
 * Returns two permission results from server to client and passes them to the open pregen screen.
 * write and read handle the world flag before the commands flag, so both sides must keep that
 * order or the values swap.
 */
package velrifen.common.networking.permission;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import velrifen.client.gui.PregenScreen;
import velrifen.common.networking.IPregenPacket;

public class PermissionAnswer implements IPregenPacket {

    boolean world;
    boolean commands;

    /**
     * Both flags stay false until read fills them.
     */
    public PermissionAnswer(){

    }

    public PermissionAnswer(boolean world,boolean commands){
        this.world = world;
        this.commands = commands;
    }

    @Override
    public void write(PacketBuffer packetBuffer) {
        packetBuffer.writeBoolean(world);
        packetBuffer.writeBoolean(commands);
    }

    @Override
    public void read(PacketBuffer packetBuffer) {
        this.world = packetBuffer.readBoolean();
        this.commands = packetBuffer.readBoolean();
    }

    @Override
    public void process(PlayerEntity player) {
        processClient();
    }

    @OnlyIn(Dist.CLIENT)
    private void processClient(){
        Screen screen = Minecraft.func_71410_x().field_71462_r;
        // If another screen is open when the answer arrives, the result is dropped.
        if(screen instanceof PregenScreen){
            ((PregenScreen) screen).updatePermission(world,commands);
        }
    }
}
