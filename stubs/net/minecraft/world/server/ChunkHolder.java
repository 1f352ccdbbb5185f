// Stand-in for Minecraft's ChunkHolder: a chunk position with a ticket level, its chunk once loaded
// or made, and a future for each status asked for; the futures complete on the server thread when
// the chunk manager has brought the chunk that far.
package net.minecraft.world.server;

import com.mojang.datafixers.util.Either;

import java.util.concurrent.CompletableFuture;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.chunk.IChunk;

public class ChunkHolder {
    public static final Either<Chunk, IChunkLoadingError> field_219308_c = Either.right(IChunkLoadingError.field_219055_b);
    private static final Either<IChunk, IChunkLoadingError> UNLOADED = Either.right(IChunkLoadingError.field_219055_b);

    final ChunkPos pos;
    int level;
    IChunk chunk;
    @SuppressWarnings("unchecked")
    final CompletableFuture<Either<IChunk, IChunkLoadingError>>[] futures = new CompletableFuture[ChunkStatus.all().size()];
    CompletableFuture<Either<Chunk, IChunkLoadingError>> full = new CompletableFuture<>();

    ChunkHolder(ChunkPos pos, int level) {
        this.pos = pos;
        this.level = level;
    }

    /** A chunk above the full chunk level is kept but no longer offered as a full chunk. */
    void setLevel(int level) {
        if (this.level <= 33 && level > 33) full = new CompletableFuture<>();
        else if (this.level > 33 && level <= 33 && chunk instanceof Chunk) full.complete(Either.left((Chunk) chunk));
        this.level = level;
    }

    boolean isFull() {
        return level <= 33 && chunk instanceof Chunk;
    }

    public int func_219299_i() {
        return level;
    }

    /** The chunk at the status, made when the level allows it, else the unloaded error at once. */
    public CompletableFuture<Either<IChunk, IChunkLoadingError>> func_219276_a(ChunkStatus status, ChunkManager manager) {
        ChunkStatus allowed = ChunkStatus.forLevel(level);
        if (allowed == null || !allowed.func_209003_a(status)) return CompletableFuture.completedFuture(UNLOADED);
        int index = status.func_222584_c();
        if (futures[index] == null) {
            futures[index] = new CompletableFuture<>();
            manager.schedule(this);
        }
        return futures[index];
    }

    /** The full chunk, once there is one. */
    public CompletableFuture<Either<Chunk, IChunkLoadingError>> func_219297_b() {
        return full;
    }

    /** The highest status asked for that is not there yet, or null. */
    ChunkStatus target() {
        for (int i = futures.length - 1; i >= 0; i--) if (futures[i] != null && !futures[i].isDone()) return ChunkStatus.all().get(i);
        return null;
    }

    void complete() {
        int reached = chunk.func_201589_g().func_222584_c();
        for (int i = 0; i <= reached; i++) if (futures[i] != null) futures[i].complete(Either.left(chunk));
        if (chunk instanceof Chunk) full.complete(Either.left((Chunk) chunk));
    }

    void unload() {
        for (CompletableFuture<Either<IChunk, IChunkLoadingError>> future : futures) if (future != null) future.complete(UNLOADED);
        full.complete(field_219308_c);
    }

    public interface IChunkLoadingError {
        IChunkLoadingError field_219055_b = new IChunkLoadingError() {
            @Override
            public String toString() {
                return "UNLOADED";
            }
        };
    }
}
