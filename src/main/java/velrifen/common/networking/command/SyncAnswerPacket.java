/*
 * Server reply telling the client whether any task is active and whether any task is stored. The
 * client forwards both flags to CommandScreen.onSync when that screen is open and drops them
 * otherwise.
 */
package velrifen.common.networking.command;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import velrifen.client.gui.CommandScreen;
import velrifen.common.networking.IPregenPacket;

public class SyncAnswerPacket implements IPregenPacket {

	/**
	 * True when TaskStorage reports at least one active task, as set by SyncRequestPacket.
	 */
	boolean running;
	boolean hasTasks;
	
	public SyncAnswerPacket()
	{}
	public SyncAnswerPacket(boolean running, boolean hasTasks)
	{
		this.running = running;
		this.hasTasks = hasTasks;
		
	}
	
	@Override
	public void write(PacketBuffer buffer)
	{
		// read() must take the two booleans in this same order.
		buffer.writeBoolean(running);
		buffer.writeBoolean(hasTasks);
	}
	@Override
	public void read(PacketBuffer buffer)
	{
		running = buffer.readBoolean();
		hasTasks = buffer.readBoolean();
	}
	
	@Override
	public void process(PlayerEntity player)
	{
		process();
	}
	
	@OnlyIn(Dist.CLIENT)
	private void process()
	{
		Screen screen = Minecraft.func_71410_x().field_71462_r;
		if(screen instanceof CommandScreen)
			((CommandScreen)screen).onSync(running, hasTasks);
	}
	
}
