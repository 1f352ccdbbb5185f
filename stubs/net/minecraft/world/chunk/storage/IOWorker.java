// Stand-in for Minecraft's IOWorker: reads and stores chunk NBT through a region file cache; here
// on the calling thread.
package net.minecraft.world.chunk.storage;

import java.io.File;
import java.io.IOException;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.ChunkPos;

public final class IOWorker implements AutoCloseable {
    private final RegionFileCache field_227084_e_;

    public IOWorker(File folder) {
        this.field_227084_e_ = new RegionFileCache(folder);
    }

    public CompoundNBT func_227090_a_(ChunkPos pos) throws IOException {
        return field_227084_e_.func_219099_e(pos);
    }

    /**
     * The data is written before this returns; Minecraft's queues it and returns a future.
     */
    public void func_227093_a_(ChunkPos pos, CompoundNBT nbt) throws IOException {
        field_227084_e_.func_219100_a(pos, nbt);
    }

    @Override
    public void close() throws IOException {
        field_227084_e_.close();
    }
}
