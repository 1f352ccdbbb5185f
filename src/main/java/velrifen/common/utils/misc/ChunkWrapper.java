/*
 * Presents an already built Chunk through the ChunkPrimer type, so code written against
 * ChunkPrimer reads and writes the live chunk. Most overrides forward to the wrapped chunk under
 * the same method name, and the three heightmap methods first pass the type through convertHeight.
 * A few break from that pattern: three void overrides have empty bodies, the two tick-list getters
 * build a fresh list on each call, one map getter returns a constant empty map, and the section
 * getter indexes the chunk's section array directly.
 */
package velrifen.common.utils.misc;

import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.objects.Object2ObjectMaps;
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
import net.minecraft.fluid.Fluids;
import net.minecraft.fluid.IFluidState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.palette.UpgradeData;
import net.minecraft.world.biome.BiomeContainer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.chunk.ChunkPrimerTickList;
import net.minecraft.world.chunk.ChunkSection;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.gen.GenerationStage;
import net.minecraft.world.gen.Heightmap;
import net.minecraft.world.gen.feature.structure.StructureStart;
import net.minecraft.world.lighting.WorldLightManager;

public class ChunkWrapper extends ChunkPrimer
{
    /**
     * Target of every forwarded call; set once in the constructor and never reassigned by this
     * class.
     */
    Chunk chunk;
    
    public ChunkWrapper(Chunk chunk)
    {
        // The superclass gets the chunk's own ChunkPos (func_76632_l returns a ChunkPos, as its
        // override below shows) and UpgradeData.field_196994_a; the forwarding overrides answer
        // from chunk rather than from this inherited state.
        super(chunk.func_76632_l(), UpgradeData.field_196994_a);
        this.chunk = chunk;
    }
    
    @Override
    public BlockState func_180495_p(BlockPos pos)
    {
        return this.chunk.func_180495_p(pos);
    }
    
    @Override
    public IFluidState func_204610_c(BlockPos pos)
    {
        return this.chunk.func_204610_c(pos);
    }
    
    @Override
    public Stream<BlockPos> func_217304_m()
    {
        return this.chunk.func_217304_m();
    }
    
    @Override
    public BlockState func_177436_a(BlockPos pos, BlockState state, boolean isMoving)
    {
        return this.chunk.func_177436_a(pos, state, isMoving);
    }
    
    @Override
    public void func_177426_a(BlockPos pos, TileEntity tileEntityIn)
    {
        this.chunk.func_177426_a(pos, tileEntityIn);
    }
    
    @Override
    public Set<BlockPos> func_203066_o()
    {
        return this.chunk.func_203066_o();
    }
    
    @Override
    public TileEntity func_175625_s(BlockPos pos)
    {
        return this.chunk.func_175625_s(pos);
    }
    
    @Override
    public Map<BlockPos, TileEntity> func_201627_k()
    {
        // Unlike its neighbours, this forwards to a differently named chunk method, func_177434_r;
        // keep that pairing if the forward is changed.
        return this.chunk.func_177434_r();
    }
    
    @Override
    public void func_76612_a(Entity entityIn)
    {
        this.chunk.func_76612_a(entityIn);
    }
    
    @Override
    public void func_177427_f(boolean modified)
    {
        this.chunk.func_177427_f(modified);
    }
    
    @Override
    public boolean func_201593_f()
    {
        return this.chunk.func_201593_f();
    }
    
    @Override
    public ChunkStatus func_201589_g()
    {
        return this.chunk.func_201589_g();
    }
    
    /**
     * Empty body: the status passed in is dropped, so func_201589_g keeps reporting the wrapped
     * chunk's status.
     */
    @Override
    public void func_201574_a(ChunkStatus status)
    {
    }
    
    @Override
    public ChunkSection[] func_76587_i()
    {
        return this.chunk.func_76587_i();
    }
    
    @Override
    public WorldLightManager func_217307_e()
    {
        return this.chunk.func_217307_e();
    }
    
    @Override
    public void func_201607_a(Heightmap.Type type, long[] data)
    {
        // Because convertHeight folds each WG-suffixed type into its plain counterpart, writing
        // either type lands in the same chunk heightmap.
        this.chunk.func_201607_a(this.convertHeight(type), data);
    }
    
    @Override
    public Heightmap func_217303_b(Heightmap.Type type)
    {
        return this.chunk.func_217303_b(this.convertHeight(type));
    }
    
    @Override
    public int func_201576_a(Heightmap.Type heightmapType, int x, int z)
    {
        return this.chunk.func_201576_a(this.convertHeight(heightmapType), x, z);
    }
    
    /**
     * Maps WORLD_SURFACE_WG to WORLD_SURFACE and OCEAN_FLOOR_WG to OCEAN_FLOOR; any other type is
     * returned as given.
     */
    private Heightmap.Type convertHeight(Heightmap.Type type)
    {
        switch (type)
        {
            case WORLD_SURFACE_WG:
                return Heightmap.Type.WORLD_SURFACE;
            case OCEAN_FLOOR_WG:
                return Heightmap.Type.OCEAN_FLOOR;
            default:
                return type;
        }
    }
    
    @Override
    public ChunkPos func_76632_l()
    {
        return this.chunk.func_76632_l();
    }
    
    @Override
    public void func_177432_b(long saveTime)
    {
        this.chunk.func_177432_b(saveTime);
    }
    
    @Override
    public StructureStart func_201585_a(String structureIn)
    {
        return this.chunk.func_201585_a(structureIn);
    }
    
    @Override
    public void func_201584_a(String structureIn, StructureStart structureStartIn)
    {
        this.chunk.func_201584_a(structureIn, structureStartIn);
    }
    
    @Override
    public Map<String, StructureStart> func_201609_c()
    {
        return this.chunk.func_201609_c();
    }
    
    @Override
    public void func_201612_a(Map<String, StructureStart> structureStartsIn)
    {
        this.chunk.func_201612_a(structureStartsIn);
    }
    
    @Override
    public LongSet func_201578_b(String structureIn)
    {
        return this.chunk.func_201578_b(structureIn);
    }
    
    @Override
    public void func_201583_a(String structureIn, long reference)
    {
        this.chunk.func_201583_a(structureIn, reference);
    }
    
    @Override
    public Map<String, LongSet> func_201604_d()
    {
        return this.chunk.func_201604_d();
    }
    
    @Override
    public void func_201606_b(Map<String, LongSet> map)
    {
        this.chunk.func_201606_b(map);
    }
    
    /**
     * Empty body: the position is ignored and nothing reaches the chunk.
     */
    @Override
    public void func_201594_d(BlockPos pos)
    {
    }
    
    @Override
    public ShortList[] func_201614_D()
    {
        return this.chunk.func_201614_D();
    }
    
    @Override
    public void func_201636_b(short packedPosition, int index)
    {
        this.chunk.func_201636_b(packedPosition, index);
    }
    
    @Override
    public ChunkPrimerTickList<Block> func_205218_i_()
    {
        // Builds a new ChunkPrimerTickList on every call instead of forwarding, so entries added
        // to one returned list are not seen by a later call or by the chunk; the predicate tests
        // the block's func_176223_P() state with func_196958_f().
        return new ChunkPrimerTickList<>(block -> block.func_176223_P().func_196958_f(), this.func_76632_l());
    }
    
    @Override
    public ChunkPrimerTickList<Fluid> func_212247_j()
    {
        // Same pattern as the block list: a fresh list per call, with a predicate that matches
        // only Fluids.field_204541_a by identity.
        return new ChunkPrimerTickList<>(fluid -> fluid == Fluids.field_204541_a, this.func_76632_l());
    }
    
    @Override
    public UpgradeData func_196966_y()
    {
        return this.chunk.func_196966_y();
    }
    
    @Override
    public void func_177415_c(long newInhabitedTime)
    {
        this.chunk.func_177415_c(newInhabitedTime);
    }
    
    @Override
    public long func_177416_w()
    {
        return this.chunk.func_177416_w();
    }
    
    @Override
    public void func_201591_a(CompoundNBT nbt)
    {
        this.chunk.func_201591_a(nbt);
    }
    
    @Override
    public Map<BlockPos, CompoundNBT> func_201632_q()
    {
        // Returns fastutil's shared empty map instead of forwarding, so the chunk's contents are
        // not consulted.
        return Object2ObjectMaps.emptyMap();
    }
    
    @Override
    public CompoundNBT func_201579_g(BlockPos pos)
    {
        return this.chunk.func_201579_g(pos);
    }
    
    @Override
    public void func_177425_e(BlockPos pos)
    {
        this.chunk.func_177425_e(pos);
    }
    
    /**
     * Empty body: the light manager passed in is not stored, and func_217307_e keeps returning the
     * chunk's own.
     */
    @Override
    public void func_217306_a(WorldLightManager lightManager)
    {
    }
    
    @Override
    public boolean func_217310_r()
    {
        return this.chunk.func_217310_r();
    }
    
    @Override
    public void func_217305_b(boolean value)
    {
        this.chunk.func_217305_b(value);
    }
    
    @Override
    public BiomeContainer func_225549_i_()
    {
        return this.chunk.func_225549_i_();
    }
    
    @Override
    public Collection<Map.Entry<Heightmap.Type, Heightmap>> func_217311_f()
    {
        return this.chunk.func_217311_f();
    }
    
    @Override
    public ChunkSection func_217332_a(int index)
    {
        // Indexes the chunk's section array directly, so an index outside that array throws
        // ArrayIndexOutOfBoundsException.
        return this.chunk.func_76587_i()[index];
    }

    @Override
    public BitSet func_205749_a(GenerationStage.Carving type)
    {
        return this.chunk.func_205749_a(type);
    }
}
