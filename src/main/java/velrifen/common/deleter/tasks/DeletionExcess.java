/*
 * Deletion task that trims stored chunks lying outside a square of the given radius around chunk
 * 0,0. It reads each region file of the dimension, marks the chunks to remove in a 1024-bit set
 * per region, and hands that map to a ChunkDeleter. The count of such chunks is cached, saved to
 * NBT under "cache" when known, and refreshed after each completed scan.
 */
package velrifen.common.deleter.tasks;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.io.File;
import java.util.BitSet;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.chunk.storage.RegionFile;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;

import velrifen.common.deleter.ChunkDeleter;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.manager.IProcess;

public class DeletionExcess extends BaseDeletionTask{

	int radius;
	/**
	 * A value of -1 means not yet counted; getTaskSize fills it on first use with a full scan
	 * through calculateCacheSize.
	 */
	long cachedSize = -1;
	
	public DeletionExcess(CompoundNBT nbt) {
		super(nbt);
		this.radius = nbt.func_74762_e("radius");
		this.cachedSize = nbt.func_74764_b("cache") ? nbt.func_74763_f("cache") : -1;
	}
	
	public DeletionExcess(String name, DimensionType type, int radius) {
		super(name, type);
		this.radius = radius;
	}
	
	@Override
	public CompoundNBT write() {
		CompoundNBT nbt = super.write();
		nbt.func_74768_a("radius", this.radius);
		if(cachedSize != -1l)
			nbt.func_74772_a("cache", cachedSize);
		return nbt;
	}

	@Override public byte getId() { return 5; }
	@Override public String getShapeName() { return "Excess"; }

	@Override
	public long getTaskSize() {
		return cachedSize == -1l ? cachedSize = calculateCacheSize() : cachedSize;
	}

	@Override
	public void append(ITextComponent builder) {
		ITask.convert("Type=Trim, ", builder, TextFormatting.DARK_PURPLE);
		ITask.convert("MinRadius=" + radius, builder, TextFormatting.BLUE);
	}

	@Override
	public ChunkDeleter createTask(ServerWorld server, IProcess.PrepaireProgress progress) {
		Long2ObjectMap<BitSet> toDelete = new Long2ObjectOpenHashMap<>();
		long total = 0;
		
		// Each region file counts for 1024 steps, one per chunk slot, whether it is skipped or
		// scanned; a file that throws adds none.
		progress.setMax(this.getRegionFiles().length * 1024L);
		for( File subFile : this.getRegionFiles()) {
			if(!progress.isAlive())
				break;
			
			// The second and third dot-separated parts of the file name are the region x and z,
			// and shifting them by 5 gives chunk coordinates; for example, r.1.-2.mca gives minX
			// 32 and minZ -64.
			String[] name = subFile.getName().split("\\.");
			final int minX = Integer.parseInt(name[1]) << 5, minZ = Integer.parseInt(name[2]) << 5;
			//Easy case, the region file lies entirely within the radius
			if(minX >= -radius && minX+32 <= radius && minZ >= -radius && minZ+32 <= radius) {
				// With radius 100, region r.1.2.mca has minX 32 and minZ 64, so minX+32 = 64 and
				// minZ+32 = 96 both stay within 100, and the region is skipped without being
				// opened.
				progress.growValue(1024);
				continue;
			}
			try ( RegionFile file = new RegionFile(subFile, subFile.getParentFile())) {
				final BitSet set = new BitSet(1024);
				for( int a = 0; a < 1024; a++) {
					// Slot a maps to local (a % 32, a / 32), so a = 33 is local (1, 1); the radius
					// test uses the world position, while the region file is queried with the
					// local one.
					int x = a % 32 + minX, z = a / 32 + minZ;
					if( (x > radius || x < -radius || z > radius || z < -radius) && file.func_222667_d(new ChunkPos(a % 32, a / 32))) {
						set.set(a);
						total++;
					}
				}
				// Regions with nothing to delete get no map entry; the key is built from the
				// region coordinates, with minX >> 5 restoring the x from the file name.
				if(!set.isEmpty())
					toDelete.put(ChunkPos.func_77272_a(minX >> 5, minZ >> 5), set);
				progress.growValue(1024);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Replaces the cached size with the count actually found, unless the scan was cancelled.
		if(progress.isAlive())
			this.cachedSize = total;
		// The deleter is given chunk 0,0 as its reference position, the same centre the radius
		// test uses.
		return new ChunkDeleter(type, this.getSaveFile(), server).init(toDelete, new ChunkPos(0,0), progress);
	}

	/**
	 * Counts the same chunks as the scan in createTask, without building sets or touching
	 * progress; a file that throws contributes nothing.
	 */
	private long calculateCacheSize() {
		long total = 0;
		for( File subFile : this.getRegionFiles()) {
			
			String[] name = subFile.getName().split("\\.");
			final int minX = Integer.parseInt(name[1]) << 5, minZ = Integer.parseInt(name[2]) << 5;
			//Easy case, the region file lies entirely within the radius
			if(minX >= -radius && minX+32 <= radius && minZ >= -radius && minZ+32 <= radius) {
				continue;
			}
			
			try ( RegionFile file = new RegionFile(subFile, subFile.getParentFile())) {
				for( int a = 0; a < 1024; a++) {
					int x = a % 32 + minX, z = a / 32 + minZ;
					if( (x > radius || x < -radius || z > radius || z < -radius) &&  file.func_222667_d(new ChunkPos(a % 32, a / 32))) {
						total++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return total;
	}
}
