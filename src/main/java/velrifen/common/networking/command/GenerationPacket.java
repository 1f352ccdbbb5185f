/*
 * Sends a generation task from client to server through ITask.saveTask and ITask.loadTask. The
 * server starts it via ServerManager, passing values taken from the sending player, only when that
 * player holds pregen.commands.
 */
package velrifen.common.networking.command;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.server.permission.PermissionAPI;

import velrifen.common.generator.tasks.ITask;
import velrifen.common.manager.ServerManager;
import velrifen.common.networking.IPregenPacket;

public class GenerationPacket implements IPregenPacket {

	ITask task;
	
	public GenerationPacket()
	{}
	public GenerationPacket(ITask task)
	{
		this.task = task;
	}
	
	@Override
	public void write(PacketBuffer buffer)
	{
		buffer.func_150786_a(ITask.saveTask(task));
	}
	@Override
	public void read(PacketBuffer buffer)
	{
		task = ITask.loadTask(buffer.func_150793_b());
	}
	
	@Override
	public void process(PlayerEntity player)
	{
		// Null tasks and senders lacking the permission are ignored without any reply.
		if(task == null || !PermissionAPI.hasPermission(player, "pregen.commands")) return;
		ServerManager.INSTANCE.startTask(task, player.func_110124_au(), player::func_145747_a);
	}
	
}
