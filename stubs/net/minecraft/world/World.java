// Stand-in for Minecraft's World: blocks, tile entities, time, spawn and border of one dimension.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.dimension.Dimension;
import net.minecraft.world.gen.Heightmap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.BlockEvent;

public abstract class World implements IWorld {
    public final Dimension field_73011_w;
    public final List<TileEntity> field_147482_g = new ArrayList<>();
    public final List<TileEntity> field_175730_i = new ArrayList<>();
    private final WorldBorder border = new WorldBorder();
    protected final long seed;
    protected long gameTime;
    protected BlockPos spawn = new BlockPos(0, 64, 0);

    protected World(Dimension dimension, long seed) {
        this.field_73011_w = dimension;
        this.seed = seed;
    }

    @Override
    public Dimension func_201675_m() {
        return field_73011_w;
    }

    @Override
    public long func_72905_C() {
        return seed;
    }

    /**
     * Always false here, even though the game's client worlds return true.
     */
    @Override
    public boolean func_201670_d() {
        return false;
    }

    public long func_82737_E() {
        return gameTime;
    }

    public BlockPos func_175694_M() {
        return spawn;
    }

    public WorldBorder func_175723_af() {
        return border;
    }

    /** The full chunk, loaded or made at once when needed. */
    public abstract Chunk func_212866_a_(int x, int z);

    @Override
    public BlockState func_180495_p(BlockPos pos) {
        return func_212866_a_(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4).func_180495_p(pos);
    }

    /** Sets a block; flag 1 tells the neighbours. Tile entities follow the block. */
    @Override
    public boolean func_180501_a(BlockPos pos, BlockState state, int flags) {
        // There is no build height check here, where the game returns false for a position outside
        // it.
        Chunk chunk = func_212866_a_(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
        TileEntity before = chunk.func_175625_s(pos);
        if (chunk.func_177436_a(pos, state, false) == null) return false;
        TileEntity after = chunk.func_175625_s(pos);
        if (before != after) {
            if (before != null) removeTileEntity(before);
            if (after != null) addTileEntity(after);
        }
        if ((flags & 1) != 0) MinecraftForge.EVENT_BUS.post(new BlockEvent.NeighborNotifyEvent(this));
        return true;
    }

    public boolean func_217377_a(BlockPos pos, boolean isMoving) {
        // isMoving is ignored and air is always set, where the game leaves the position's fluid
        // block and adds flag 64 when moving.
        return func_180501_a(pos, Blocks.AIR.func_176223_P(), 3);
    }

    @Override
    public int func_201676_a(Heightmap.Type type, int x, int z) {
        return func_212866_a_(x >> 4, z >> 4).func_201576_a(type, x & 15, z & 15);
    }

    public void func_82742_i() {
    }

    protected void addTileEntity(TileEntity tile) {
        field_147482_g.add(tile);
        if (tile instanceof ITickableTileEntity) field_175730_i.add(tile);
    }

    protected void removeTileEntity(TileEntity tile) {
        field_147482_g.remove(tile);
        field_175730_i.remove(tile);
    }
}
