/*
 * Server reply that fills a task list screen with generation tasks. It carries the list index,
 * every stored ITask and the names of the active ones, copied in the constructor. It is written as
 * counts followed by entries and read back in the same order.
 */
package velrifen.common.networking.command;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenHashSet;

import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import velrifen.client.gui.commands.TaskListScreen;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.networking.IPregenPacket;

public class GenTaskListAnswer implements IPregenPacket {

	/**
	 * Echoes the TaskListRequest index, which is 0 for this list, so the screen knows which list
	 * arrived.
	 */
	int index;
	List<ITask> tasks = new ObjectArrayList<>();
	Set<String> active = new ObjectLinkedOpenHashSet<>();
	
	public GenTaskListAnswer()
	{}
	public GenTaskListAnswer(int index, List<ITask> tasks, Set<String> active)
	{
		this.index = index;
		this.tasks.addAll(tasks);
		this.active.addAll(active);
	}
	
	@Override
	public void write(PacketBuffer buffer)
	{
		// The write order must match read(): index, task count, tasks, active count, names. An
		// empty list writes only a count of zero.
		buffer.func_150787_b(index);
		buffer.func_150787_b(tasks.size());
		for(int i = 0; i < tasks.size();i++)
		{
			buffer.func_150786_a(ITask.saveTask(tasks.get(i)));
		}
		buffer.func_150787_b(active.size());
		for(String s : active)
			buffer.func_180714_a(s);
	}
	@Override
	public void read(PacketBuffer buffer)
	{
		index = buffer.func_150792_a();
		int size = buffer.func_150792_a();
		for(int i = 0; i < size;i++)
		{
			tasks.add(ITask.loadTask(buffer.func_150793_b()));
		}
		size = buffer.func_150792_a();
		for(int i = 0; i < size;i++)
		{
			active.add(buffer.func_218666_n());
		}
	}
	
	@Override
	public void process(PlayerEntity player)
	{
		processClient(); 
	}

	@OnlyIn(Dist.CLIENT)
	private void processClient()
	{
		Screen screen = Minecraft.func_71410_x().field_71462_r;
		// If any other screen is open, the received lists are discarded.
		if(screen instanceof TaskListScreen){
			((TaskListScreen)screen).onTasksReceived(index, new ObjectArrayList<>(tasks), active);
		}
	}
	
}
