/*
 * Finds and deletes chunks outside a square of the given radius around the world origin that were
 * either never fully generated or have an inhabited time at or below the limit. createTask reads
 * every region file lying even partly outside the square on a thread pool, one task per region.
 * Each task returns a bitset of deletable chunk slots, and the results are merged into a map keyed
 * by packed region position for ChunkDeleter. getTaskSize first gives a cheap count of existing
 * chunks outside the square and is replaced by the exact count after a completed scan.
 */
package velrifen.common.deleter.tasks;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.DataInputStream;
import java.io.File;
import java.util.BitSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.chunk.storage.ChunkSerializer;
import net.minecraft.world.chunk.storage.RegionFile;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;

import velrifen.common.deleter.ChunkDeleter;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.manager.IProcess;

public class DeletionTimeOut extends BaseDeletionTask{

	int radius;
	/**
	 * cachedSize uses -1 to mean not yet computed; it is saved under "cache" only once known.
	 */
	long timeOut , cachedSize = -1L;
	
	public DeletionTimeOut(CompoundNBT nbt) {
		super(nbt);
		this.radius = nbt.func_74762_e("radius");
		this.timeOut = nbt.func_74763_f("time");
		// A missing "cache" key restores -1, so the size is recomputed on the next getTaskSize
		// call.
		this.cachedSize = nbt.func_74764_b("cache") ? nbt.func_74763_f("cache") : -1;
	}
	
	public DeletionTimeOut(String name , DimensionType type , int radius , long timeOut) {
		super(name , type);
		this.radius = radius;
		this.timeOut = timeOut;
	}
	
	@Override
	public CompoundNBT write() {
		CompoundNBT nbt = super.write();
		nbt.func_74768_a("radius", radius);
		nbt.func_74772_a("time", timeOut);
		if(this.cachedSize != -1)
			nbt.func_74772_a("cache", this.cachedSize);
		return nbt;
	}

	@Override
	public byte getId() {
		return 6;
	}

	@Override
	public String getShapeName() {
		return "TimeOut";
	}

	@Override
	public long getTaskSize() {
		// The first call scans every region file's chunk table, which can be slow; later calls
		// reuse the stored value.
		return this.cachedSize == -1 ? (this.cachedSize = calculateCacheSize()) : this.cachedSize;
	}

	@Override
	public void append(ITextComponent builder) {
		ITask.convert("Type=Cleanup, ", builder, TextFormatting.DARK_PURPLE);
		ITask.convert("Timout=" + this.timeOut + ", ", builder, TextFormatting.DARK_PURPLE);
		ITask.convert("MinRadius=" + this.radius, builder, TextFormatting.BLUE);		
	}

	@Override
	public ChunkDeleter createTask(ServerWorld world, IProcess.PrepaireProgress progress) {
		List<Future<ScanResult>> list = new ObjectArrayList<>();
		ExecutorService service = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
		// Each region counts as 32x32 = 1024 progress steps whether it is scanned or skipped, so
		// the bar ends at exactly the maximum.
		progress.setMax(this.getRegionFiles().length * 1024L);
		for(File subFile : this.getRegionFiles()) {
			// Region files are named r.X.Z.mca; shifting the region index by 5 gives its first
			// chunk, e.g. r.-1.2.mca yields minX=-32, minZ=64.
			String[] name = subFile.getName().split("\\.");
			int minX = Integer.parseInt(name[1]) << 5;
			int minZ = Integer.parseInt(name[2]) << 5;			
			// Regions lying fully inside the radius are kept and only counted as progress
			if(!(minX >= -radius && (minX + 32) <= radius && minZ >= -radius && (minZ + 32) <= radius))
				list.add(service.submit(()-> {
					// A job cancelled before it starts returns an empty set, which apply ignores.
					if(!progress.isAlive())
						return new ScanResult(ChunkPos.func_77272_a(minX >> 5, minZ >> 5) , new BitSet());
					long regionPos = ChunkPos.func_77272_a(minX >> 5, minZ >> 5);
					BitSet set = new BitSet(1024);
					try (RegionFile region = new RegionFile(subFile, subFile.getParentFile())){
						for(int i=0;i<1024 && progress.isAlive();i++) {							
							int x = (i % 32) + minX , z = (i / 32) + minZ;
							// The chunk is addressed by its slot within the region (0 to 31 on
							// each axis), not by world coordinates.
							ChunkPos pos = new ChunkPos((i % 32) , (i / 32));
							// Only chunks outside the square on some axis that actually exist in
							// the file are read and tested.
							if((x > radius || x < -radius || z > radius || z < -radius) && region.func_222667_d(pos)) {
								if(this.canBeDeleted(region , pos)) {
									set.set(i);
								}
							}
							// Progress grows for every slot, including skipped ones, so a finished
							// region adds exactly 1024.
							progress.growValue(1);
						}
					} catch (Exception e) {
						// A region that fails to open or read still returns whatever slots were
						// marked before the error.
						e.printStackTrace();
					}
					return new ScanResult(regionPos , set);
				}));
			else
				progress.growValue(1024);
		}
		service.shutdown();
		Long2ObjectMap<BitSet> toDelete = new Long2ObjectOpenHashMap<>();
		long total = 0;
		// Polls the futures every 5 ms and removes finished ones; the i-- keeps the index on the
		// element that shifted into the removed slot.
		while(progress.isAlive() && list.size() > 0) {
			for(int i=0;i<list.size();i++) {
				if(list.get(i).isDone()) {
					try {
						total += list.remove(i--).get().apply(toDelete);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			try{ 
				Thread.sleep(5); 
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
		service.shutdown();
		// On cancellation, unfinished scans are cancelled with interruption and the pool is
		// stopped at once.
		if(!progress.isAlive() && list.size() > 0) {
			for(Future<ScanResult> entry : list)
				entry.cancel(true);
			service.shutdownNow();
		}
		// Stores the exact count of deletable chunks, replacing the estimate from
		// calculateCacheSize, unless the scan was cancelled and the count is partial.
		if(progress.isAlive())
			this.cachedSize = total;
		// The merged map already lists every chunk to delete, so the ChunkPos(0,0) center only
		// serves as a reference point.
		return new ChunkDeleter(this.type, this.getSaveFile(), world).init(toDelete , new ChunkPos(0,0), progress);
	}

	/**
	 * Returns true when the stored chunk status is PROTOCHUNK or Level.InhabitedTime is at most
	 * timeOut; a missing stream or any read error returns false, so the chunk is kept.
	 */
	public boolean canBeDeleted(RegionFile file , ChunkPos pos) {
		try(DataInputStream stream = file.func_222666_a(pos)){
			if(stream != null) {
				CompoundNBT nbt = CompressedStreamTools.func_74794_a(stream);
				return nbt != null && (ChunkSerializer.func_222651_a(nbt) == ChunkStatus.Type.PROTOCHUNK || nbt.func_74775_l("Level").func_74763_f("InhabitedTime") <= this.timeOut);
			}
		} catch (Exception e) {			
		}
		return false;
	}
	
	/**
	 * Counts existing chunks outside the square without reading their data, on the calling thread,
	 * so it can exceed the number a full scan finds deletable.
	 */
	private long calculateCacheSize() {
		long total = 0;
		for(File subFile : this.getRegionFiles()) {
			String[] name = subFile.getName().split("\\.");
			int minX = Integer.parseInt(name[1]) << 5;
			int minZ = Integer.parseInt(name[2]) << 5;			
			if(!(minX >= -radius && (minX + 32) <= radius && minZ >= -radius && (minZ + 32) <= radius)) {
				try (RegionFile region = new RegionFile(subFile, subFile.getParentFile())){
					for(int i=0;i<1024;i++) {							
						int x = (i % 32) + minX , z = (i / 32) + minZ;
						if((x > radius || x < -radius || z > radius || z < -radius) && region.func_222667_d(new ChunkPos((i % 32) , (i / 32)))) 
							total++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return total;
	}
	
	/**
	 * Holds one region's packed position and its deletable slots, where slot i is local x = i %
	 * 32, z = i / 32.
	 */
	static class ScanResult{
		long pos;
		BitSet set;
		
		public ScanResult(long pos, BitSet set) {
			this.pos = pos;
			this.set = set;
		}
		
		public long apply(Long2ObjectMap<BitSet> map ) {
			// Empty sets are left out of the map, so regions with nothing to delete add no entry.
			if(!set.isEmpty()) {
				map.put(pos, set);
				return set.cardinality();
			}
			return 0;
		}
		
	}
	
}
