// Stand-in for Minecraft's ChunkLoader: the chunk NBT storage of a dimension's region folder.
package net.minecraft.world.chunk.storage;

import java.io.File;
import java.io.IOException;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.ChunkPos;

public class ChunkLoader implements AutoCloseable {
    private final IOWorker field_227077_c_;

    public ChunkLoader(File folder) {
        this.field_227077_c_ = new IOWorker(folder);
    }

    public CompoundNBT func_219178_f(ChunkPos pos) throws IOException {
        return field_227077_c_.func_227090_a_(pos);
    }

    public void func_219100_a(ChunkPos pos, CompoundNBT nbt) throws IOException {
        // Writes at once on the calling thread here, while Minecraft's IOWorker queues writes for
        // its own thread.
        field_227077_c_.func_227093_a_(pos, nbt);
    }

    @Override
    public void close() throws IOException {
        field_227077_c_.close();
    }
}
