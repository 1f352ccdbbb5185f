// Stand-in for Minecraft's Heightmap: per column of a chunk, the y above the highest block that
// counts for its type (any block for the surface, blocks that stop movement for the floor).
package net.minecraft.world.gen;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.IChunk;

public class Heightmap {
    public enum Type {
        WORLD_SURFACE_WG(state -> !state.func_196958_f()),
        WORLD_SURFACE(state -> !state.func_196958_f()),
        OCEAN_FLOOR_WG(state -> state.func_185904_a().func_76230_c()),
        OCEAN_FLOOR(state -> state.func_185904_a().func_76230_c());

        final Predicate<BlockState> counts;

        Type(Predicate<BlockState> counts) {
            this.counts = counts;
        }
    }

    private final IChunk chunk;
    private final Type type;
    private final int[] heights = new int[256];

    public Heightmap(IChunk chunk, Type type) {
        this.chunk = chunk;
        this.type = type;
    }

    public int func_202273_a(int x, int z) {
        return heights[(z & 15) * 16 + (x & 15)];
    }

    /** Follows a block change at the chunk-local position. */
    public void func_202270_a(int x, int y, int z, BlockState state) {
        int index = (z & 15) * 16 + (x & 15);
        if (type.counts.test(state)) {
            heights[index] = Math.max(heights[index], y + 1);
        } else if (y + 1 == heights[index]) {
            int top = y;
            int worldX = chunk.func_76632_l().field_77276_a * 16 + (x & 15);
            int worldZ = chunk.func_76632_l().field_77275_b * 16 + (z & 15);
            while (top > 0 && !type.counts.test(chunk.func_180495_p(new BlockPos(worldX, top - 1, worldZ)))) top--;
            heights[index] = top;
        }
    }

    public void set(int x, int z, int height) {
        heights[(z & 15) * 16 + (x & 15)] = height;
    }

    public long[] func_202269_a() {
        // One long per column in this stub; Minecraft packs the 256 heights at nine bits each into
        // fewer longs.
        return Arrays.stream(heights).asLongStream().toArray();
    }

    public void func_202268_a(long[] data) {
        for (int i = 0; i < 256 && i < data.length; i++) heights[i] = (int) data[i];
    }
}
