/*
 * Client request for one of two task lists: index 0 asks for generation tasks and index 1 for
 * deletion tasks. A permitted player gets the matching answer packet, filled from that storage's
 * task entries and active task names, with the same index echoed back.
 */
package velrifen.common.networking.command;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.server.permission.PermissionAPI;

import velrifen.common.base.SimpleTaskStorage;
import velrifen.common.base.TaskStorage;
import velrifen.common.deleter.tasks.IDeletionTask;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.networking.IPregenPacket;
import velrifen.common.networking.NetworkManager;

public class TaskListRequest implements IPregenPacket {

	int index;
	
	public TaskListRequest()
	{}
	public TaskListRequest(int index)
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
			// Any other index is accepted, but no answer is sent.
			switch(index)
			{
			case 0: 
				SimpleTaskStorage<ITask> genStorage = TaskStorage.getGenStorage();
				// The answer copies both collections in its constructor, so later storage changes
				// do not alter this reply.
				NetworkManager.INSTANCE.sendToPlayer(new GenTaskListAnswer(index, genStorage.getTaskEntries(), genStorage.getActiveTasks()), player);
				break;
			case 1: 
				SimpleTaskStorage<IDeletionTask> deletionStorage = TaskStorage.getDeletionStorage();
				NetworkManager.INSTANCE.sendToPlayer(new RemoveTaskListAnswer(index, deletionStorage.getTaskEntries(), deletionStorage.getActiveTasks()), player);
				break;
			default:
				break;
			}
		}
	}
}
