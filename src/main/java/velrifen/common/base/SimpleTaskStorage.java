package velrifen.common.base;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenHashSet;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.world.dimension.DimensionType;

/**
 * Name keyed tasks plus the names of the active ones. Every change of the stored tasks runs the
 * dirty callback so the owner saves them.
 */
public class SimpleTaskStorage<T extends IBaseTask<?>>
{
	/**
	 * Linked map: tasks keep the order they were added in, so write saves them in that order and
	 * getNextTask prefers the oldest.
	 */
	Object2ObjectMap<String, T> tasks = new Object2ObjectLinkedOpenHashMap<>();
	Set<String> activeTasks = new ObjectLinkedOpenHashSet<>();
	Runnable dirtyCall;
	Function<CompoundNBT, T> load;
	Function<T, CompoundNBT> save;
	
	public SimpleTaskStorage(Runnable dirtyCall, Function<CompoundNBT, T> load, Function<T, CompoundNBT> save)
	{
		this.dirtyCall = dirtyCall;
		this.load = load;
		this.save = save;
	}
	
	public void read(CompoundNBT nbt)
	{
		// Tag type 10 is a compound, so each list entry is one saved task.
		ListNBT list = nbt.func_150295_c("tasks", 10);
		for(int i = 0, m = list.size(); i < m; i++)
		{
			// Tasks that no longer load, e.g. of a removed dimension, are dropped.
			T task = load.apply(list.func_150305_b(i));
			if(task != null)
				tasks.put(task.getName(), task);
		}
	}
	
	public CompoundNBT write(CompoundNBT nbt)
	{
		ListNBT list = new ListNBT();
		for(T task : tasks.values())
			list.add(save.apply(task));
		nbt.func_218657_a("tasks", list);
		return nbt;
	}
	
	public Runnable getDirtyCall()
	{
		return dirtyCall;
	}
	
	public void markDirty()
	{
		dirtyCall.run();
	}
	
	public Collection<String> getTasks()
	{
		// Returns copies, so callers may add or remove tasks while iterating; clear depends on
		// this.
		return new ObjectArrayList<>(tasks.keySet());
	}
	
	public List<T> getTaskEntries()
	{
		return new ObjectArrayList<>(tasks.values());
	}
	
	public Set<String> getActiveTasks()
	{
		return new ObjectLinkedOpenHashSet<>(activeTasks);
	}
	
	public T getTask(String name)
	{
		return tasks.get(name);
	}
	
	public boolean isTaskActive(String name)
	{
		return activeTasks.contains(name);
	}
	
	public boolean addTask(T task)
	{
		// A duplicate name is refused and the stored task stays.
		if(tasks.containsKey(task.getName()))
			return false;
		tasks.put(task.getName(), task);
		markDirty();
		return true;
	}
	
	public boolean removeTask(String name)
	{
		// The name leaves the active set even when no task of that name is stored.
		activeTasks.remove(name);
		if(tasks.remove(name) == null)
			return false;
		markDirty();
		return true;
	}
	
	public int size()
	{
		return tasks.size();
	}
	
	/**
	 * Removes every task through removeTask, so subclasses drop what they keep per task.
	 */
	public void clear()
	{
		for(String name : getTasks())
			removeTask(name);
	}
	
	public void startTask(String name)
	{
		// The active set is neither saved nor marked dirty, so after a reload no task counts as
		// active.
		activeTasks.add(name);
	}
	
	public void stopTask(String name)
	{
		activeTasks.remove(name);
	}
	
	/**
	 * The first stored task that is not active and whose dimension is not busy, or null.
	 */
	public T getNextTask(Set<DimensionType> busy)
	{
		for(T task : tasks.values())
			if(!activeTasks.contains(task.getName()) && !busy.contains(task.getDimension()))
				return task;
		return null;
	}
}
