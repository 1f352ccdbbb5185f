// Stand-in for Forge's ChunkEvent: something happened to a chunk; the world is known for full
// chunks.
package net.minecraftforge.event.world;

import net.minecraft.world.IWorld;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunk;

public class ChunkEvent extends WorldEvent {
    private final IChunk chunk;

    public ChunkEvent(IChunk chunk) {
        this(chunk, chunk instanceof Chunk ? ((Chunk) chunk).func_177412_p() : null);
    }

    public ChunkEvent(IChunk chunk, IWorld world) {
        super(world);
        this.chunk = chunk;
    }

    public IChunk getChunk() {
        return chunk;
    }

    public static class Load extends ChunkEvent {
        public Load(IChunk chunk) {
            super(chunk);
        }
    }
}
