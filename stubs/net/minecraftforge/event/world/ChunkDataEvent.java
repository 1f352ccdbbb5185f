// Stand-in for Forge's ChunkDataEvent: a chunk's NBT was written to its region file.
package net.minecraftforge.event.world;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.world.IWorld;
import net.minecraft.world.chunk.IChunk;

public class ChunkDataEvent extends ChunkEvent {
    private final CompoundNBT data;

    public ChunkDataEvent(IChunk chunk, IWorld world, CompoundNBT data) {
        super(chunk, world);
        this.data = data;
    }

    public CompoundNBT getData() {
        return data;
    }

    public static class Save extends ChunkDataEvent {
        public Save(IChunk chunk, IWorld world, CompoundNBT data) {
            super(chunk, world, data);
        }
    }
}
