package velrifen.client.preview.data;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.ResourceLocation;

import velrifen.client.preview.world.ChunkCache;
import velrifen.client.preview.world.WorldSeed;

/**
 * Owns the preview data on disk: one ChunkCache per dimension, in a folder of its own under
 * WorldSeed.getMapFolder().
 */
public class MapDataManager {

    /**
     * Concurrent, so computeIfAbsent makes at most one cache per dimension even when threads ask
     * at the same time.
     */
    Map<ResourceLocation, ChunkCache> dimensions = new ConcurrentHashMap<>();

    /**
     * The cache of a dimension, made on the first request.
     */
    public ChunkCache generateForDimension(ResourceLocation dimension) {
        // For minecraft:overworld the folder is minecraft/overworld under the map folder.
        return this.dimensions.computeIfAbsent(dimension, key -> new ChunkCache(new File(WorldSeed.getMapFolder(), key.func_110624_b() + "/" + key.func_110623_a())));
    }

    /**
     * Empties every cache for a new seed. The caches stay, since the preview data of each
     * dimension keeps using its own.
     */
    public void clearDimensions() {
        for (ChunkCache cache : this.dimensions.values()) {
            cache.clear();
        }
    }

    /**
     * Closes every file when the preview ends.
     */
    public void kill() {
        for (ChunkCache cache : this.dimensions.values()) {
            cache.close();
        }
        // After this, the next request makes a new cache.
        this.dimensions.clear();
    }
}
