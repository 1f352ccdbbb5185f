// Stand-in for Minecraft's WorldGenRegion: a world view over the given chunks, used while chunks
// are decorated; positions outside them read as air and are not set.
package net.minecraft.world.gen;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.List;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.IWorld;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.dimension.Dimension;
import net.minecraft.world.server.ServerWorld;

public class WorldGenRegion implements IWorld {
    private final ServerWorld world;
    private final Long2ObjectMap<IChunk> chunks = new Long2ObjectOpenHashMap<>();

    public WorldGenRegion(ServerWorld world, List<IChunk> chunks) {
        this.world = world;
        for (IChunk chunk : chunks) this.chunks.put(chunk.func_76632_l().func_201841_a(), chunk);
    }

    /**
     * Positions outside the given chunks read as air here, cannot be set and have height 0; the
     * game's region throws when asked for a chunk outside its bounds.
     */
    private IChunk chunk(int x, int z) {
        return chunks.get(ChunkPos.func_77272_a(x >> 4, z >> 4));
    }

    @Override
    public BlockState func_180495_p(BlockPos pos) {
        IChunk chunk = chunk(pos.func_177958_n(), pos.func_177952_p());
        return chunk == null ? Blocks.AIR.func_176223_P() : chunk.func_180495_p(pos);
    }

    @Override
    public boolean func_180501_a(BlockPos pos, BlockState state, int flags) {
        IChunk chunk = chunk(pos.func_177958_n(), pos.func_177952_p());
        if (chunk == null) return false;
        chunk.func_177436_a(pos, state, false);
        return true;
    }

    @Override
    public int func_201676_a(Heightmap.Type type, int x, int z) {
        IChunk chunk = chunk(x, z);
        return chunk == null ? 0 : chunk.func_201576_a(type, x & 15, z & 15);
    }

    @Override
    public long func_72905_C() {
        return world.func_72905_C();
    }

    @Override
    public boolean func_201670_d() {
        return false;
    }

    @Override
    public Dimension func_201675_m() {
        return world.func_201675_m();
    }
}
