/*
 * Keeps the generation tasks, the deletion tasks and the listeners together as one saved-data
 * record named pregen_tasks. Every static accessor goes through get(), which looks the record up
 * on the running server. So each accessor needs a started server, and repeated calls see the same
 * stores.
 */
package velrifen.common.base;

import java.util.Collection;
import java.util.Set;

import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenHashSet;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.storage.WorldSavedData;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

import velrifen.common.deleter.tasks.IDeletionTask;

/**
 * The overworld's saved data holding the generation tasks, the deletion tasks and the auto
 * listeners of the running server.
 */
public class TaskStorage extends WorldSavedData
{
	static final String DATA = "pregen_tasks";
	
	/**
	 * Both task stores are handed func_76185_a (the saved data's markDirty) as their dirty
	 * callback, so adding or removing a task flags this record for saving.
	 */
	GenTaskStorage generation = new GenTaskStorage(this::func_76185_a);
	SimpleTaskStorage<IDeletionTask> deletion = new SimpleTaskStorage<>(this::func_76185_a, IDeletionTask::loadTask, IDeletionTask::saveTask);
	ListenerStorage listeners = new ListenerStorage();
	
	public TaskStorage()
	{
		super(DATA);
	}
	
	static TaskStorage get()
	{
		// Fetches the record from the overworld's saved-data storage, whatever dimension a task
		// runs in, and builds an empty one through the no-argument constructor when none is stored
		// yet.
		return ServerLifecycleHooks.getCurrentServer().func_71218_a(DimensionType.field_223227_a_).func_217481_x().func_215752_a(TaskStorage::new, DATA);
	}
	
	public static GenTaskStorage getGenStorage()
	{
		return get().generation;
	}
	
	public static SimpleTaskStorage<IDeletionTask> getDeletionStorage()
	{
		return get().deletion;
	}
	
	public static ListenerStorage getListeners()
	{
		return get().listeners;
	}
	
	public static Collection<String> getTasks()
	{
		TaskStorage storage = get();
		// The names of both stores go into one linked set: generation names come first, and a name
		// used in both stores shows up once.
		Set<String> tasks = new ObjectLinkedOpenHashSet<>(storage.generation.getTasks());
		tasks.addAll(storage.deletion.getTasks());
		return tasks;
	}
	
	public static Collection<String> getActiveTasks()
	{
		TaskStorage storage = get();
		Set<String> tasks = storage.generation.getActiveTasks();
		tasks.addAll(storage.deletion.getActiveTasks());
		return tasks;
	}
	
	@Override
	public void func_76184_a(CompoundNBT nbt)
	{
		// Each store reads its own sub-compound. A missing key gives an empty compound rather than
		// null, so a save without one of the three parts still loads.
		generation.read(nbt.func_74775_l("generation"));
		deletion.read(nbt.func_74775_l("deletion"));
		listeners.read(nbt.func_74775_l("listeners"));
	}
	
	@Override
	public CompoundNBT func_189551_b(CompoundNBT nbt)
	{
		// Mirrors the read: the same three keys, each store filling a fresh compound.
		nbt.func_218657_a("generation", generation.write(new CompoundNBT()));
		nbt.func_218657_a("deletion", deletion.write(new CompoundNBT()));
		nbt.func_218657_a("listeners", listeners.write(new CompoundNBT()));
		return nbt;
	}
	
	/**
	 * The listener storage has no dirty hook, so the data is saved every time.
	 */
	@Override
	public boolean func_76188_b()
	{
		return true;
	}
}
