package velrifen.common.utils.collections;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

/**
 * Insertion ordered replacement for the point of interest section map, so trimming it walks the
 * oldest sections first.
 */
public class Long2ObjectCustomMap<V> extends Long2ObjectLinkedOpenHashMap<V>
{
	public Long2ObjectCustomMap(Long2ObjectMap<V> map)
	{
		// The copy keeps the given map's iteration order as the starting insertion order.
		super(map);
	}
}
