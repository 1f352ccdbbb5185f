/*
 * Extends SimpleTaskStorage for ITask, using ITask::loadTask and ITask::saveTask, and adds an
 * ExecutionMemory for each task keyed by task name. Each ExecutionMemory maps packed chunk
 * positions to a byte state and runs the shared dirty callback on every change. read and write
 * extend the parent's NBT with a "memory" list of compounds tagged by "id". Removing a task drops
 * memory for names no longer in getTasks.
 */
package velrifen.common.base;

import it.unimi.dsi.fastutil.longs.Long2ByteMap;
import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectMaps;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.math.ChunkPos;

import velrifen.common.generator.tasks.ITask;

public class GenTaskStorage extends SimpleTaskStorage<ITask>
{
	Object2ObjectMap<String, ExecutionMemory> memory = new Object2ObjectOpenHashMap<>();
	
	public GenTaskStorage(Runnable dirtyCall) 
	{
		super(dirtyCall, ITask::loadTask, ITask::saveTask);
	}

	@Override
	public void read(CompoundNBT nbt)
	{
		super.read(nbt);
		// Type 10 selects compound entries. Entries are added without clearing the map, so any
		// existing memory under other names stays.
		ListNBT list = nbt.func_150295_c("memory", 10);
		int size = list.size();
		
		for(int X = 0; X < size ; X++)
		{
			CompoundNBT data = list.func_150305_b(X);
			memory.put(data.func_74779_i("id"), new ExecutionMemory(getDirtyCall()).read(data));
		}
	}
	
	@Override
	public CompoundNBT write(CompoundNBT compound)
	{
		super.write(compound);
		
		ListNBT data = new ListNBT();
		
		for(Object2ObjectMap.Entry<String, ExecutionMemory> entry : Object2ObjectMaps.fastIterable(memory))
		{
			CompoundNBT entryNbt = new CompoundNBT();
			entry.getValue().write(entryNbt);
			entryNbt.func_74778_a("id", entry.getKey());
			data.add(entryNbt);
		}
		
		compound.func_218657_a("memory", data);
		
		return compound;
	}
	
	@Override
	public boolean removeTask(String name)
	{
		if(super.removeTask(name))
		{
			// retainAll keeps only memory whose key is still contained in getTasks().
			memory.keySet().retainAll(this.getTasks());
			return true;
		}
		return false;
	}
	
	/**
	 * On the first request for a name, this creates and stores an empty memory and marks the
	 * storage dirty so it is saved. Later calls return the same instance.
	 */
	public ExecutionMemory getMemory(String name)
	{
		ExecutionMemory entry = memory.get(name);
		
		if(entry == null)
		{
			memory.put(name, entry = new ExecutionMemory(this.getDirtyCall()));
			this.markDirty();
		}
		
		return entry;
	}
	
	public static class ExecutionMemory
	{
		Long2ByteMap chunkMemory = new Long2ByteOpenHashMap();
		Runnable dirty;
		
		public ExecutionMemory(Runnable dirty) 
		{
			this.dirty = dirty;
		}
		
		public ExecutionMemory read(CompoundNBT nbt)
		{
			ListNBT list = nbt.func_150295_c("data", 10);
			int size = list.size();
			
			for(int X = 0; X < size ; X++)
			{
				CompoundNBT data = list.func_150305_b(X);
				// Keys are read as a long "k" and values as a byte "v", mirroring write.
				chunkMemory.put(data.func_74763_f("k"), data.func_74771_c("v"));
			}
			
			return this;
		}
		
		public CompoundNBT write(CompoundNBT nbt)
		{
			ListNBT list = new ListNBT();
			for(Long2ByteMap.Entry entry : this.chunkMemory.long2ByteEntrySet())
			{
				CompoundNBT data = new CompoundNBT();
				
				data.func_74772_a("k", entry.getLongKey());
				data.func_74774_a("v", entry.getByteValue());
				
				list.add(data);
			}
			nbt.func_218657_a("data", list);
			
			return nbt;
		}
		
		/**
		 * The int is truncated by the byte cast; for example, 300 is stored as 44.
		 */
		public void addEntry(ChunkPos pos, int value)
		{
			this.chunkMemory.put(pos.func_201841_a(), (byte) value);
			this.dirty.run();
		}
		
		public void addEntry(ChunkPos pos, boolean value)
		{
			// true is stored as 2 and false as 1, so the map's default 0 from getState means no
			// entry for that chunk.
			this.chunkMemory.put(pos.func_201841_a(), (byte) (value ? 2 : 1));
			this.dirty.run();
		}
		
		public byte getState(long pos)
		{
			return this.chunkMemory.get(pos);
		}
	}
}
