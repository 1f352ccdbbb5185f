/*
 * Asks the server to remove one stored task by name. For a player holding pregen.commands,
 * ServerManager.removeTask runs with that name, and a method reference on the player is passed
 * along with it.
 */
package velrifen.common.networking.command;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.server.permission.PermissionAPI;

import velrifen.common.manager.ServerManager;
import velrifen.common.networking.IPregenPacket;

public class RemoveTaskPacket implements IPregenPacket {

	String name;
	
	public RemoveTaskPacket()
	{}
	public RemoveTaskPacket(String name)
	{
		this.name = name;
	}
	
	@Override
	public void write(PacketBuffer buffer)
	{
		buffer.func_180714_a(name);
	}
	@Override
	public void read(PacketBuffer buffer)
	{
		name = buffer.func_218666_n();
	}
	
	@Override
	public void process(PlayerEntity player)
	{
		if(PermissionAPI.hasPermission(player, "pregen.commands"))
		{
			ServerManager.INSTANCE.removeTask(name, player::func_145747_a);
		}
	}
}
