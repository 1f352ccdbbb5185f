/*
 * Work that can be interrupted and can reach the region-file map behind a chunk provider or
 * point-of-interest manager. Both getCache defaults follow the same reflection chain: the IOWorker
 * held by the ChunkLoader or RegionSectionCache, then its RegionFileCache, then the map read from
 * that cache.
 */
package velrifen.common.base;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

import net.minecraft.village.PointOfInterestManager;
import net.minecraft.world.chunk.storage.ChunkLoader;
import net.minecraft.world.chunk.storage.IOWorker;
import net.minecraft.world.chunk.storage.RegionFile;
import net.minecraft.world.chunk.storage.RegionFileCache;
import net.minecraft.world.chunk.storage.RegionSectionCache;
import net.minecraft.world.server.ServerChunkProvider;

import velrifen.common.utils.misc.ReflectionHelper;

public interface IInteruptable
{
	public void interrupt();
	
	default Long2ObjectLinkedOpenHashMap<RegionFile> getCache(ServerChunkProvider provider)
	{
		// For the chunk provider, the chain starts from its field_217237_a.
		return ReflectionHelper.getValueSave(RegionFileCache.class, ReflectionHelper.getValueSave(IOWorker.class, ReflectionHelper.getValueSave(ChunkLoader.class, provider.field_217237_a, IOWorker.class), RegionFileCache.class), 0);
	}
	
	default Long2ObjectLinkedOpenHashMap<RegionFile> getCache(PointOfInterestManager provider)
	{
		return ReflectionHelper.getValueSave(RegionFileCache.class, ReflectionHelper.getValueSave(IOWorker.class, ReflectionHelper.getValueSave(RegionSectionCache.class, provider, IOWorker.class), RegionFileCache.class), 0);
	}
}
