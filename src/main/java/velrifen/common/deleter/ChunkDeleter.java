/*
 * Deletes chosen chunks from the region and poi .mca files of one dimension folder. With a world,
 * the constructor takes the chunk and poi region-file caches and makes sure the poi cache's data
 * map is a Long2ObjectCustomMap. init turns a map of region keys to BitSets of chunk indices into
 * DeleterEntry objects, keeps those whose region file exists, and orders them so that getNextTask
 * hands out the region nearest the center first. start then prunes that data map and closes the
 * cached region files. After that, each entry's update rewrites or deletes its files and records
 * how many chunks were removed or skipped.
 */
package velrifen.common.deleter;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMaps;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrays;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.BitSet;
import java.util.List;
import java.util.Optional;
import java.util.function.LongPredicate;
import java.util.stream.IntStream;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.math.SectionPos;
import net.minecraft.village.PointOfInterestData;
import net.minecraft.world.chunk.storage.RegionFile;
import net.minecraft.world.chunk.storage.RegionSectionCache;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerChunkProvider;
import net.minecraft.world.server.ServerWorld;

import velrifen.common.base.IInteruptable;
import velrifen.common.generator.ChunkProcess;
import velrifen.common.manager.IProcess;
import velrifen.common.utils.collections.Long2ObjectCustomMap;
import velrifen.common.utils.misc.ReflectionHelper;

/** The main managing Object for a Delete Process */
public class ChunkDeleter implements IInteruptable {

    private DimensionType type;
    private File worldFile;
    private ServerWorld world;
    private Long2ObjectLinkedOpenHashMap<RegionFile> chunkCache;
    private Long2ObjectLinkedOpenHashMap<RegionFile> poiCache;
    private ServerChunkProvider provider;
    /**
     * True for a packed section key whose chunk, rebuilt from the section's x and z, has no holder
     * from ChunkProcess.getHolder; start uses it to prune pointsOfInterest.
     */
    private LongPredicate predicate = section -> ChunkProcess.getHolder(provider, ChunkPos.func_77272_a(SectionPos.func_218173_b(section), SectionPos.func_218153_d(section))) == null;
    private Long2ObjectMap<Optional<PointOfInterestData>> pointsOfInterest;
    /**
     * Sum of marked chunks over the regions kept by init, which is the only place that adds to it.
     */
    private long totalChunks = 0L;
    /**
     * Sorted by init so that popping from the end yields the nearest region first; interrupt
     * empties it.
     */
    private ObjectArrayList<DeleterEntry> entries = ObjectArrayList.wrap(new DeleterEntry[0]);

    public ChunkDeleter(DimensionType type, File worldDirectory, ServerWorld world) {
        this.type = type;
        this.worldFile = type.func_212679_a(worldDirectory);
        this.world = world;

        // Without a world, provider stays null, so canDelete allows every chunk and start does
        // nothing.
        if (this.world != null) {
            this.provider = world.func_72863_F();
            this.chunkCache = getCache(provider);
            this.poiCache = getCache(provider.func_217231_i());
            Long2ObjectMap<Optional<PointOfInterestData>> map = ReflectionHelper.getValueSave(RegionSectionCache.class, provider.func_217231_i(), new String[] {"data", "field_219121_b"});
            // A map that is already a Long2ObjectCustomMap is reused; otherwise one is built from
            // it and stored back into the same field, so the cache and this deleter share it.
            if (map instanceof Long2ObjectCustomMap) {
                pointsOfInterest = map;
            } else {
                pointsOfInterest = new Long2ObjectCustomMap<>(map);
                ReflectionHelper.setValueSave(RegionSectionCache.class, provider.func_217231_i(), pointsOfInterest, "data", "field_219121_b");
            }
        }
    }

    /** Adds all chunks to the Process */
    public ChunkDeleter init(Long2ObjectMap<BitSet> list, ChunkPos pos,IProcess.PrepaireProgress progress) {
        // A preparation that is no longer alive leaves the deleter empty, so isDone is true at
        // once.
        if(!progress.isAlive())
            return this;

        progress.growMax(list.size());
        entries.ensureCapacity(list.size());
        for (Long2ObjectMap.Entry<BitSet> region : Long2ObjectMaps.fastIterable(list)) {
            progress.growValue(1);
            // Shifting the region coordinates left by 5 gives the region's first chunk, e.g.
            // region (1, -1) starts at chunk (32, -32).
            DeleterEntry entry = new DeleterEntry(this, new ChunkPos(ChunkPos.func_212578_a(region.getLongKey()) << 5, ChunkPos.func_212579_b(region.getLongKey()) << 5), region.getValue());
            // Regions whose .mca file is missing are dropped and add nothing to totalChunks,
            // though they have already advanced the progress.
            if (entry.canDelete()) {
                entries.add(entry);
                totalChunks += region.getValue().cardinality();
            }
        }

        //Sort the entries
        ObjectArrays.parallelQuickSort(entries.elements(),0,entries.size(),(o1,o2) -> {
            // Orders by descending squared distance, so the farthest region sits at index 0 and
            // the nearest at the end, where getNextTask pops.
            return Long.compare(o2.getDistanceToCenter(pos),o1.getDistanceToCenter(pos));
        });
        return this;
    }

    public DimensionType getType() {
        return type;
    }

    /** Starts the Deleter Process */
    public void start() {
        if (world == null)
            return;

        provider.func_217210_a(true);
        // Each key is a packed section position; entries whose chunk has no holder are removed
        // from the map.
        pointsOfInterest.keySet().removeIf(predicate);

        // The cache is emptied before closing so the closed files are not handed out again, and
        // each close failure is ignored so the remaining files still get closed.
        List<RegionFile> list = new ObjectArrayList<>(chunkCache.values());
        chunkCache.clear();
        for (RegionFile file : list) {
            try {
                file.close();
            } catch (Exception e) {
            }
        }
        list = new ObjectArrayList<>(poiCache.values());
        poiCache.clear();
        for (RegionFile file : list) {
            try {
                file.close();
            } catch (Exception e) {
            }
        }
    }

    /** Removes and returns the next Region to delete */
    public DeleterEntry getNextTask() {
        // Pops from the end of the sorted list, which holds the region nearest the center; returns
        // null once the list is empty or after interrupt.
        return entries.isEmpty() ? null : entries.pop();
    }

    public boolean isDone() {
        return entries.isEmpty();
    }

    public long getTotal() {
        return totalChunks;
    }

    @Override
    public void interrupt() {
        // Clearing the pending entries makes isDone true and getNextTask return null; an update
        // that is already running keeps going.
        entries.clear();
    }

    /** Checks if a chunk can be removed */
    protected boolean canDelete(int x, int z) {
        // With no provider, every chunk counts as deletable; otherwise a chunk is deletable when
        // provider.func_73149_a(x, z) is false.
        return provider == null || !provider.func_73149_a(x, z);
    }

    /** DeleterEntry Object that represents one .mca File */
    static class DeleterEntry {

        ChunkDeleter owner;
        /**
         * position is the region's first chunk; toDelete marks chunk indices x + 32 * z within the
         * region, and size is its cardinality taken once at construction.
         */
        ChunkPos position;
        BitSet toDelete;
        int size, skipped, removed;

        public DeleterEntry(ChunkDeleter owner, ChunkPos position, BitSet toDelete) {
            this.owner = owner;
            this.position = position;
            this.toDelete = toDelete;
            this.size = toDelete.cardinality();
        }

        /** Checks if the region file still exists */
        public boolean canDelete() {
            // Turns the first chunk back into region coordinates with a right shift by 5, e.g.
            // chunk (32, -32) gives r.1.-1.mca.
            return new File(owner.worldFile, "region/r." + (position.field_77276_a >> 5) + "." + (position.field_77275_b >> 5) + ".mca").exists();
        }

        /** Fetches the distance to a given position */
        long getDistanceToCenter(ChunkPos center) {
            long x = position.field_77276_a - center.field_77276_a;
            long z = position.field_77275_b - center.field_77275_b;
            // Squared distance in chunks between the region's first chunk and the center, computed
            // in long so large coordinates cannot overflow int; e.g. (64, 32) from (0, 0) gives
            // 5120.
            return x * x + z * z;
        }

        /** Amount of chunks to delete */
        public int size() {
            return size;
        }

        public int getRemoved() {
            return removed;
        }

        public int getSkipped() {
            return skipped;
        }

        public void update() {
            String pos = "r." + (position.field_77276_a >> 5) + "." + (position.field_77275_b >> 5) + ".mca";
            File chunkFolder = new File(owner.worldFile, "region");
            File poiFolder = new File(owner.worldFile, "poi");
            File chunkFile = new File(chunkFolder, pos);
            File poiFile = new File(poiFolder, pos);

            //If the whole File needs to be removed and none of its chunks is loaded directly delete the files
            if (size == 1024 && IntStream.range(0, 1024).allMatch(i -> owner.canDelete(position.field_77276_a + i % 32, position.field_77275_b + i / 32))) {
                try {
                    chunkFile.delete();
                    poiFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With the files gone, all 1024 chunks count as removed.
                removed = size;
                return;
            }

            removed = 0;
            // Both temp files use one fixed name per folder, and each update deletes them once the
            // new files are written.
            File tempChunk = new File(owner.worldFile, "region/temp.mca");
            File tempPoi = new File(owner.worldFile, "poi/temp.mca");

            //Move old .mca files to a temp file; a region file that can't be moved is kept and its chunks count as skipped
            if (!chunkFile.renameTo(tempChunk)) {
                skipped = size;
                return;
            }
            // If the poi file is missing or can't be moved, poiMoved stays false and the failure
            // path leaves the poi folder alone.
            boolean poiMoved = poiFile.renameTo(tempPoi);
            RegionFile oldChunk = null, oldPoi = null, newChunk = null, newPoi = null;
            try {
                //Generate oldFiles
                oldChunk = new RegionFile(tempChunk, chunkFolder);
                oldPoi = new RegionFile(tempPoi, poiFolder);

                //Generate new Region Files
                newChunk = new RegionFile(chunkFile, chunkFolder);
                // The new region files are created at the original paths, which are free now that
                // the old files have been renamed away.
                newPoi = new RegionFile(poiFile, poiFolder);
                ChunkPos chunk;

                // Counts chunks copied into the new files; if none are copied, the new files are
                // removed at the end.
                int stored = 0;
                //For every chunk in the .mca file
                for (int i = 0; i < 1024; i++) {

                    //Check Chunk Boundaries and if it hsould be deleted
                    chunk = new ChunkPos(i % 32, i / 32);
                    // Index i is the chunk offset (i % 32, i / 32), e.g. i = 33 is (1, 1). A chunk
                    // is dropped when it is marked and deletable, or when oldChunk.func_222667_d
                    // is false for it; both cases add to removed.
                    if ((toDelete.get(i) && owner.canDelete(position.field_77276_a + chunk.field_77276_a, position.field_77275_b + chunk.field_77275_b)) || !oldChunk.func_222667_d(chunk)) {
                        removed++;
                        continue;
                    }
                    // A marked chunk that is still here is loaded: it is kept and counted as skipped.
                    if (toDelete.get(i))
                        skipped++;
                    try {
                        //Open Input and output streams and save to new file
                        DataInputStream read = oldChunk.func_222666_a(chunk);
                        if (read != null) {
                            DataOutputStream out = newChunk.func_222661_c(chunk);
                            copy(read, out);
                            out.close();
                            read.close();
                        }
                        read = oldPoi.func_222666_a(chunk);
                        if (read != null) {
                            DataOutputStream out = newPoi.func_222661_c(chunk);
                            copy(read, out);
                            out.close();
                            read.close();
                        }
                        stored++;
                    } catch (Exception e) {
                        // A chunk that fails to copy is left out of the new file and is not
                        // counted in stored.
                        e.printStackTrace();
                    }
                }

                //Close Input and output files (Makes sure bytes are written)
                removed = Math.min(removed, size - skipped);
                oldChunk.close();
                newChunk.close();
                oldPoi.close();
                newPoi.close();
                if (stored == 0) {
                    chunkFile.delete();
                    poiFile.delete();
                }
                // The temp files hold the old data and are deleted only after all four region
                // files are closed.
                tempChunk.delete();
                tempPoi.delete();
            } catch (Exception e) {
                e.printStackTrace();
                // The update failed: the files are closed and the old ones moved back, so no chunk is
                // removed and all count as skipped.
                for (RegionFile file : new RegionFile[] {oldChunk, newChunk, oldPoi, newPoi}) {
                    try {
                        if (file != null)
                            file.close();
                    } catch (Exception e2) {
                    }
                }
                chunkFile.delete();
                tempChunk.renameTo(chunkFile);
                if (poiMoved) {
                    poiFile.delete();
                    tempPoi.renameTo(poiFile);
                }
                removed = 0;
                skipped = size;
            }
        }

        /** Copy method inputstream to outputstream */
        public long copy(InputStream input, OutputStream output) throws IOException {
            // Streams the input in 8192-byte blocks until read returns -1 and returns the total
            // number of bytes written; neither stream is closed here.
            byte[] buffer = new byte[8192];
            int n = 0;
            long count = 0;
            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
                count += n;
            }
            return count;
        }
    }
}
