// Stand-in for Minecraft's IChunk: what a chunk offers at any status (blocks, tile entities,
// heightmaps, biomes, structures, ticks and bookkeeping).
package net.minecraft.world.chunk;

import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.shorts.ShortList;

import java.util.BitSet;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.fluid.Fluid;
import net.minecraft.fluid.IFluidState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.palette.UpgradeData;
import net.minecraft.world.ITickList;
import net.minecraft.world.biome.BiomeContainer;
import net.minecraft.world.gen.GenerationStage;
import net.minecraft.world.gen.Heightmap;
import net.minecraft.world.gen.feature.structure.StructureStart;
import net.minecraft.world.lighting.WorldLightManager;

/**
 * Unlike Minecraft's IChunk, which extends IBlockReader and has default methods such as
 * getTopFilledSegment, this stub declares every method itself and has no defaults.
 */
public interface IChunk {
    BlockState func_180495_p(BlockPos pos);

    IFluidState func_204610_c(BlockPos pos);

    Stream<BlockPos> func_217304_m();

    BlockState func_177436_a(BlockPos pos, BlockState state, boolean isMoving);

    void func_177426_a(BlockPos pos, TileEntity tile);

    Set<BlockPos> func_203066_o();

    TileEntity func_175625_s(BlockPos pos);

    void func_76612_a(Entity entity);

    void func_177427_f(boolean modified);

    boolean func_201593_f();

    ChunkStatus func_201589_g();

    ChunkSection[] func_76587_i();

    WorldLightManager func_217307_e();

    void func_201607_a(Heightmap.Type type, long[] data);

    Heightmap func_217303_b(Heightmap.Type type);

    int func_201576_a(Heightmap.Type type, int x, int z);

    Collection<Map.Entry<Heightmap.Type, Heightmap>> func_217311_f();

    ChunkPos func_76632_l();

    void func_177432_b(long time);

    StructureStart func_201585_a(String structure);

    void func_201584_a(String structure, StructureStart start);

    Map<String, StructureStart> func_201609_c();

    void func_201612_a(Map<String, StructureStart> starts);

    LongSet func_201578_b(String structure);

    void func_201583_a(String structure, long reference);

    Map<String, LongSet> func_201604_d();

    void func_201606_b(Map<String, LongSet> references);

    void func_201594_d(BlockPos pos);

    ShortList[] func_201614_D();

    void func_201636_b(short packed, int section);

    ITickList<Block> func_205218_i_();

    ITickList<Fluid> func_212247_j();

    UpgradeData func_196966_y();

    void func_177415_c(long time);

    long func_177416_w();

    void func_201591_a(CompoundNBT nbt);

    Map<BlockPos, CompoundNBT> func_201632_q();

    CompoundNBT func_201579_g(BlockPos pos);

    void func_177425_e(BlockPos pos);

    boolean func_217310_r();

    void func_217305_b(boolean lit);

    BiomeContainer func_225549_i_();

    BitSet func_205749_a(GenerationStage.Carving carving);
}
