/*
 * Overrides the map operations in use with synchronized versions, so each of these calls runs
 * under the lock of the map instance itself. Members that are not overridden keep the parent's
 * unsynchronized behavior.
 */
package velrifen.common.utils.collections;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.objects.ObjectCollection;

/**
 * Region file cache map that the server thread, the IO worker and the pregen processors can share.
 */
public class SynchronizedLong2ObjectLinkedOpenHashMap<V> extends Long2ObjectLinkedOpenHashMap<V>
{
	/**
	 * Starts with a copy of the given map's entries.
	 */
	public SynchronizedLong2ObjectLinkedOpenHashMap(Long2ObjectMap<V> map)
	{
		super(map);
	}
	
	@Override
	public synchronized int size()
	{
		return super.size();
	}
	
	@Override
	public synchronized V get(long key)
	{
		return super.get(key);
	}
	
	@Override
	public synchronized V put(long key, V value)
	{
		return super.put(key, value);
	}
	
	@Override
	public synchronized V remove(long key)
	{
		return super.remove(key);
	}
	
	/**
	 * removeFirst and removeLast take an entry from either end of the link order.
	 */
	@Override
	public synchronized V removeLast()
	{
		return super.removeLast();
	}
	
	@Override
	public synchronized V removeFirst()
	{
		return super.removeFirst();
	}
	
	/**
	 * Moving the looked-up key to the front keeps recently used entries away from the end
	 * removeLast takes from.
	 */
	@Override
	public synchronized V getAndMoveToFirst(long key)
	{
		return super.getAndMoveToFirst(key);
	}
	
	@Override
	public synchronized V putAndMoveToFirst(long key, V value)
	{
		return super.putAndMoveToFirst(key, value);
	}
	
	@Override
	public synchronized boolean containsKey(long key)
	{
		return super.containsKey(key);
	}
	
	@Override
	public synchronized ObjectCollection<V> values()
	{
		// The lock covers only obtaining the view; iterating it happens outside this lock.
		return super.values();
	}
	
	@Override
	public synchronized void clear()
	{
		super.clear();
	}
}
