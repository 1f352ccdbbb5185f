/*
 * Keeps per-player listener choices as an insertion-ordered map from ProcessListener to a flag,
 * where true means auto-listen and false means explicitly ignore. read and write store the map
 * under "autoListeners" as pairs of "id" and "state", with ids in ProcessListener.save form.
 * updateListeners copies every auto-listening entry into a shared set.
 */
package velrifen.common.base;

import it.unimi.dsi.fastutil.objects.Object2BooleanLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2BooleanMap;
import it.unimi.dsi.fastutil.objects.Object2BooleanMaps;

import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;

public class ListenerStorage
{
	Object2BooleanMap<ProcessListener> listeners = new Object2BooleanLinkedOpenHashMap<>();
	
	public void read(CompoundNBT nbt)
	{
		ListNBT list = nbt.func_150295_c("autoListeners", 10);
		int size = list.size();
		for(int i = 0; i < size; i++)
		{
			CompoundNBT data = list.func_150305_b(i);
			listeners.put(ProcessListener.create(data.func_74779_i("id")), data.func_74767_n("state"));
		}
	}
	
	public CompoundNBT write(CompoundNBT nbt)
	{
		ListNBT list = new ListNBT();
		for(Object2BooleanMap.Entry<ProcessListener> entry : Object2BooleanMaps.fastIterable(listeners))
		{
			CompoundNBT data = new CompoundNBT();
			data.func_74757_a("state", entry.getBooleanValue());
			data.func_74778_a("id", entry.getKey().save());
			list.add(data);
		}
		nbt.func_218657_a("autoListeners", list);
		return nbt;
	}
	
	public void updateListeners(Set<ProcessListener> globalListeners)
	{
		for(Object2BooleanMap.Entry<ProcessListener> entry : Object2BooleanMaps.fastIterable(listeners))
			if(entry.getBooleanValue()) 
				globalListeners.add(entry.getKey());
	}
	
	/**
	 * Returns true only when the map changes: for a new id, or for an existing id whose flag
	 * flips, since put returns the previous flag. Re-adding the same flag returns false.
	 */
	public boolean add(UUID id, boolean listen)
	{
		ProcessListener listener = ProcessListener.create(id);
		if(listeners.containsKey(listener)) 
			return listeners.put(listener, listen) != listen;
		else
		{
			listeners.put(listener, listen);
			return true;
		}
	}
	
	public boolean remove(UUID id)
	{
		ProcessListener listener = ProcessListener.create(id);
		if(listeners.containsKey(listener)) 
		{
			listeners.removeBoolean(listener);
			return true;
		}
		return false;
	}
	
	public boolean contains(UUID id)
	{
		return listeners.containsKey(ProcessListener.create(id));
	}
	
	public boolean isIgnoring(UUID id)
	{
		ProcessListener listener = ProcessListener.create(id);
		// Only an explicit false entry counts as ignoring; an unknown id is neither ignoring nor
		// auto-listening.
		return listeners.containsKey(listener) && !listeners.getBoolean(listener);
	}
	
	public boolean isAutoListening(UUID id)
	{
		return listeners.getBoolean(ProcessListener.create(id));
	}
	
	public int getState(UUID id)
	{
		ProcessListener listener = ProcessListener.create(id);
		// Returns 0 for absent, 1 for auto-listening and 2 for ignoring.
		return listeners.containsKey(listener) ? (listeners.getBoolean(listener) ? 1 : 2) : 0;
	}
}
