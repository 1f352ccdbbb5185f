/*
 * Carries a numeric action from the client to the server. If the player holds pregen.commands, the
 * server runs stop, remove or continue on ServerManager and then returns a fresh SyncAnswerPacket,
 * so the screen shows the new state.
 */
package velrifen.common.networking.command;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.server.permission.PermissionAPI;

import velrifen.common.manager.ServerManager;
import velrifen.common.networking.IPregenPacket;

public class ActionPacket implements IPregenPacket {

	int index;
	
	public ActionPacket()
	{}
	public ActionPacket(int index)
	{
		this.index = index;
	}
	
	@Override
	public void write(PacketBuffer buffer)
	{
		buffer.func_150787_b(index);
	}
	@Override
	public void read(PacketBuffer buffer)
	{
		index = buffer.func_150792_a();
	}
	
	@Override
	public void process(PlayerEntity player)
	{
		if(PermissionAPI.hasPermission(player, "pregen.commands"))
		{
			// 0 stops the current task, 1 stops and removes it, and 2 continues. Any other index
			// changes nothing but still leads to the resync below.
			switch(index)
			{
			case 0: //stop current   
				ServerManager.INSTANCE.stopTask(null, player::func_145747_a, false);
				break;
			case 1: //stop and remove
				ServerManager.INSTANCE.removeTask(null, player::func_145747_a);
				break;
			case 2: //continue
				ServerManager.INSTANCE.continueTask(player::func_145747_a);
				break;
			default:
				break;
			}
			new SyncRequestPacket().process(player); //resend sync
		}
	}
}
