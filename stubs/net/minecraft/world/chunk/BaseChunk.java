// Part of the chunk stand-ins: the state ChunkPrimer and Chunk share. Blocks are the generated
// terrain of the chunk's columns, overlaid by the changed blocks its sections hold.
package net.minecraft.world.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.shorts.Short2ObjectMap;
import it.unimi.dsi.fastutil.shorts.ShortArrayList;
import it.unimi.dsi.fastutil.shorts.ShortList;

import java.util.BitSet;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.fluid.IFluidState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.palette.UpgradeData;
import net.minecraft.world.biome.BiomeContainer;
import net.minecraft.world.gen.ChunkGenerator;
import net.minecraft.world.gen.GenerationStage;
import net.minecraft.world.gen.Heightmap;
import net.minecraft.world.gen.feature.structure.StructureStart;
import net.minecraft.world.lighting.WorldLightManager;

abstract class BaseChunk implements IChunk {
    final ChunkPos pos;
    ChunkStatus status = ChunkStatus.all().get(0);
    ChunkGenerator<?> generator;
    int[] terrain;
    ChunkSection[] sections = new ChunkSection[16];
    Map<Heightmap.Type, Heightmap> heightmaps = new EnumMap<>(Heightmap.Type.class);
    BiomeContainer biomes;
    Map<BlockPos, TileEntity> tileEntities = new LinkedHashMap<>();
    Map<BlockPos, CompoundNBT> deferredTileEntities = new LinkedHashMap<>();
    Map<String, StructureStart> structureStarts = new LinkedHashMap<>();
    Map<String, LongSet> structureReferences = new LinkedHashMap<>();
    ShortList[] packedPositions = new ShortList[16];
    Map<GenerationStage.Carving, BitSet> carvingMasks = new EnumMap<>(GenerationStage.Carving.class);
    WorldLightManager lightManager;
    long inhabitedTime;
    long lastSaveTime;
    boolean modified;
    boolean light;

    BaseChunk(ChunkPos pos) {
        this.pos = pos;
    }

    /** Copies the state of another chunk; heightmaps are rebuilt for this one. */
    void copy(BaseChunk other) {
        generator = other.generator;
        terrain = other.terrain;
        sections = other.sections;
        for (Map.Entry<Heightmap.Type, Heightmap> entry : other.heightmaps.entrySet()) func_201607_a(entry.getKey(), entry.getValue().func_202269_a());
        biomes = other.biomes;
        deferredTileEntities = other.deferredTileEntities;
        structureStarts = other.structureStarts;
        structureReferences = other.structureReferences;
        packedPositions = other.packedPositions;
        carvingMasks = other.carvingMasks;
        lightManager = other.lightManager;
        inhabitedTime = other.inhabitedTime;
        lastSaveTime = other.lastSaveTime;
        modified = other.modified;
        light = other.light;
    }

    /** Sets the generated terrain: the height of each column, from the generator. */
    public void setTerrain(ChunkGenerator<?> generator, int[] heights) {
        this.generator = generator;
        this.terrain = heights;
        for (int i = 0; i < 256; i++) {
            int surface = generator.surfaceHeight(heights[i]);
            func_217303_b(Heightmap.Type.WORLD_SURFACE_WG).set(i & 15, i >> 4, surface);
            func_217303_b(Heightmap.Type.WORLD_SURFACE).set(i & 15, i >> 4, surface);
            func_217303_b(Heightmap.Type.OCEAN_FLOOR_WG).set(i & 15, i >> 4, heights[i]);
            func_217303_b(Heightmap.Type.OCEAN_FLOOR).set(i & 15, i >> 4, heights[i]);
        }
    }

    /** Brings the heightmaps of the generated terrain up to the changed blocks. */
    public void applyChanges() {
        for (ChunkSection section : sections) {
            if (section == null) continue;
            for (Short2ObjectMap.Entry<BlockState> entry : section.blocks.short2ObjectEntrySet()) {
                int index = entry.getShortKey();
                for (Heightmap.Type type : Heightmap.Type.values()) func_217303_b(type).func_202270_a(index & 15, section.func_222632_g() + (index >> 8 & 15), index >> 4 & 15, entry.getValue());
            }
        }
    }

    /** The generated block, without the changes. */
    BlockState terrain(int x, int y, int z) {
        if (terrain == null) return Blocks.AIR.func_176223_P();
        return generator.getTerrain(pos.field_77276_a * 16 + x, y, pos.field_77275_b * 16 + z, terrain[z * 16 + x], biomes.func_225526_b_(x >> 2, 0, z >> 2));
    }

    @Override
    public BlockState func_180495_p(BlockPos pos) {
        int y = pos.func_177956_o();
        if (y < 0 || y > 255) return Blocks.AIR.func_176223_P();
        ChunkSection section = sections[y >> 4];
        BlockState state = section == null ? null : section.get(pos.func_177958_n(), y, pos.func_177952_p());
        // Where no section holds a changed block, the block is worked out from the generated
        // terrain, unlike Minecraft, whose chunk sections store every block and give air where a
        // section is empty.
        return state != null ? state : terrain(pos.func_177958_n() & 15, y, pos.func_177952_p() & 15);
    }

    @Override
    public IFluidState func_204610_c(BlockPos pos) {
        return func_180495_p(pos).func_204520_s();
    }

    /** No block gives light here. */
    @Override
    public Stream<BlockPos> func_217304_m() {
        // Always empty in this stub, unlike Minecraft, which lists the positions of blocks that
        // give off light.
        return Stream.empty();
    }

    @Override
    public BlockState func_177436_a(BlockPos pos, BlockState state, boolean isMoving) {
        // The isMoving flag is ignored and no replace or added callbacks run on the old or new
        // block here, unlike Minecraft's Chunk, which calls them when the world is not a client.
        int x = pos.func_177958_n() & 15, y = pos.func_177956_o(), z = pos.func_177952_p() & 15;
        if (y < 0 || y > 255) return null;
        BlockState old = func_180495_p(pos);
        if (old == state) return null;
        if (sections[y >> 4] == null) sections[y >> 4] = new ChunkSection(y & ~15);
        sections[y >> 4].set(x, y, z, state == terrain(x, y, z) ? null : state);
        for (Heightmap.Type type : Heightmap.Type.values()) func_217303_b(type).func_202270_a(x, y, z, state);
        if (old.func_177230_c().createTileEntity() != null) func_177425_e(pos);
        TileEntity tile = state.func_177230_c().createTileEntity();
        if (tile != null) func_177426_a(pos, tile);
        modified = true;
        return old;
    }

    @Override
    public void func_177426_a(BlockPos pos, TileEntity tile) {
        tile.func_174878_a(pos);
        tileEntities.put(pos, tile);
    }

    @Override
    public Set<BlockPos> func_203066_o() {
        Set<BlockPos> set = new LinkedHashSet<>(tileEntities.keySet());
        set.addAll(deferredTileEntities.keySet());
        return set;
    }

    @Override
    public TileEntity func_175625_s(BlockPos pos) {
        // A tile entity still held as deferred NBT gives null here, unlike Minecraft's Chunk,
        // which builds it from that NBT when it is looked up.
        return tileEntities.get(pos);
    }

    @Override
    public void func_177427_f(boolean modified) {
        this.modified = modified;
    }

    @Override
    public boolean func_201593_f() {
        return modified;
    }

    @Override
    public ChunkStatus func_201589_g() {
        return status;
    }

    @Override
    public ChunkSection[] func_76587_i() {
        return sections;
    }

    @Override
    public WorldLightManager func_217307_e() {
        return lightManager;
    }

    @Override
    public void func_201607_a(Heightmap.Type type, long[] data) {
        func_217303_b(type).func_202268_a(data);
    }

    @Override
    public Heightmap func_217303_b(Heightmap.Type type) {
        return heightmaps.computeIfAbsent(type, key -> new Heightmap(this, key));
    }

    @Override
    public int func_201576_a(Heightmap.Type type, int x, int z) {
        return func_217303_b(type).func_202273_a(x, z);
    }

    @Override
    public Collection<Map.Entry<Heightmap.Type, Heightmap>> func_217311_f() {
        return heightmaps.entrySet();
    }

    @Override
    public ChunkPos func_76632_l() {
        return pos;
    }

    @Override
    public void func_177432_b(long time) {
        lastSaveTime = time;
    }

    @Override
    public StructureStart func_201585_a(String structure) {
        return structureStarts.get(structure);
    }

    @Override
    public void func_201584_a(String structure, StructureStart start) {
        structureStarts.put(structure, start);
        modified = true;
    }

    @Override
    public Map<String, StructureStart> func_201609_c() {
        return structureStarts;
    }

    @Override
    public void func_201612_a(Map<String, StructureStart> starts) {
        structureStarts.clear();
        structureStarts.putAll(starts);
    }

    @Override
    public LongSet func_201578_b(String structure) {
        return structureReferences.computeIfAbsent(structure, key -> new LongOpenHashSet());
    }

    @Override
    public void func_201583_a(String structure, long reference) {
        func_201578_b(structure).add(reference);
        modified = true;
    }

    @Override
    public Map<String, LongSet> func_201604_d() {
        return structureReferences;
    }

    @Override
    public void func_201606_b(Map<String, LongSet> references) {
        structureReferences.clear();
        structureReferences.putAll(references);
    }

    @Override
    public void func_201594_d(BlockPos pos) {
        func_201636_b(ChunkSection.index(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()), pos.func_177956_o() >> 4);
    }

    @Override
    public ShortList[] func_201614_D() {
        return packedPositions;
    }

    @Override
    public void func_201636_b(short packed, int section) {
        if (packedPositions[section] == null) packedPositions[section] = new ShortArrayList();
        packedPositions[section].add(packed);
    }

    @Override
    public UpgradeData func_196966_y() {
        // Always the empty upgrade data in this stub, whereas Minecraft keeps the data a chunk was
        // made with.
        return UpgradeData.field_196994_a;
    }

    @Override
    public void func_177415_c(long time) {
        inhabitedTime = time;
    }

    @Override
    public long func_177416_w() {
        return inhabitedTime;
    }

    @Override
    public void func_201591_a(CompoundNBT nbt) {
        deferredTileEntities.put(new BlockPos(nbt.func_74762_e("x"), nbt.func_74762_e("y"), nbt.func_74762_e("z")), nbt);
    }

    @Override
    public Map<BlockPos, CompoundNBT> func_201632_q() {
        return deferredTileEntities;
    }

    @Override
    public CompoundNBT func_201579_g(BlockPos pos) {
        return deferredTileEntities.get(pos);
    }

    @Override
    public void func_177425_e(BlockPos pos) {
        tileEntities.remove(pos);
        deferredTileEntities.remove(pos);
    }

    @Override
    public boolean func_217310_r() {
        return light;
    }

    @Override
    public void func_217305_b(boolean lit) {
        light = lit;
        modified = true;
    }

    @Override
    public BiomeContainer func_225549_i_() {
        return biomes;
    }

    @Override
    public BitSet func_205749_a(GenerationStage.Carving carving) {
        // Every chunk hands out carving masks here; in Minecraft only a ChunkPrimer does, and a
        // full Chunk throws.
        return carvingMasks.computeIfAbsent(carving, key -> new BitSet(65536));
    }
}
