/*
 * Sends a deletion task from client to server, serialized with IDeletionTask.saveTask and rebuilt
 * with loadTask. The server starts it through ServerManager only for players holding
 * pregen.commands.
 */
package velrifen.common.networking.command;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.server.permission.PermissionAPI;

import velrifen.common.deleter.tasks.IDeletionTask;
import velrifen.common.manager.ServerManager;
import velrifen.common.networking.IPregenPacket;

public class DeletionPacket implements IPregenPacket {

	IDeletionTask task;
	
	public DeletionPacket()
	{}
	public DeletionPacket(IDeletionTask task)
	{
		this.task = task;
	}
	
	@Override
	public void write(PacketBuffer buffer)
	{
		buffer.func_150786_a(IDeletionTask.saveTask(task));
	}
	@Override
	public void read(PacketBuffer buffer)
	{
		task = IDeletionTask.loadTask(buffer.func_150793_b());
	}
	
	@Override
	public void process(PlayerEntity player)
	{
		// A null task, or a sender without the permission, is ignored and no reply is sent.
		if(task == null || !PermissionAPI.hasPermission(player, "pregen.commands")) return;
		ServerManager.INSTANCE.startTask(task, player.func_110124_au(), player::func_145747_a);
	}
}
