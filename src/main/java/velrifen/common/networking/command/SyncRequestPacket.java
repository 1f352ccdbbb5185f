/*
 * Client request for a state sync that carries no data. For a permitted player, the server answers
 * with a SyncAnswerPacket built from TaskStorage. ActionPacket also calls process() directly to
 * resend state.
 */
package velrifen.common.networking.command;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.server.permission.PermissionAPI;

import velrifen.common.base.TaskStorage;
import velrifen.common.networking.IPregenPacket;
import velrifen.common.networking.NetworkManager;

public class SyncRequestPacket implements IPregenPacket {

	public SyncRequestPacket()
	{}
	
	@Override
	public void write(PacketBuffer buffer)
	{
		// A constant boolean is the only payload, and read() just consumes it.
		buffer.writeBoolean(true);
	}
	@Override
	public void read(PacketBuffer buffer)
	{
		buffer.readBoolean();
	}
	
	@Override
	public void process(PlayerEntity player)
	{
		if(PermissionAPI.hasPermission(player, "pregen.commands"))
		{
			NetworkManager.INSTANCE.sendToPlayer(new SyncAnswerPacket(!TaskStorage.getActiveTasks().isEmpty(), !TaskStorage.getTasks().isEmpty()), player);
		}
	}
}
