// Stand-in for Minecraft's ChunkGenerator: a plain generator, deterministic from the world seed: a
// height for each column from smooth noise, the dimension's blocks with the biome's top and filler,
// a fluid below the sea level, biomes by area, and in some chunks a structure, features and a few
// entities.
package net.minecraft.world.gen;

import java.util.Random;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.util.SharedSeedRandom;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeContainer;
import net.minecraft.world.biome.Biomes;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.gen.feature.ConfiguredFeature;
import net.minecraft.world.gen.feature.structure.Structure;
import net.minecraft.world.gen.feature.structure.StructurePiece;
import net.minecraft.world.gen.feature.structure.StructureStart;
import net.minecraft.util.math.MutableBoundingBox;
import net.minecraft.world.server.ServerWorld;

public class ChunkGenerator<C extends GenerationSettings> {
    private final ServerWorld world;
    private final long seed;
    private final DimensionType type;
    private final BlockState base;
    private final BlockState fluid;
    private final int seaLevel;

    /**
     * The settings are ignored here, while Minecraft's generator keeps its settings and takes its
     * biomes from a biome provider.
     */
    public ChunkGenerator(ServerWorld world, C settings) {
        this.world = world;
        this.seed = world.func_72905_C();
        this.type = world.func_201675_m().func_186058_p();
        boolean nether = type == DimensionType.field_223228_b_;
        boolean end = type == DimensionType.field_223229_c_;
        this.base = (nether ? Blocks.NETHERRACK : end ? Blocks.END_STONE : Blocks.STONE).func_176223_P();
        this.fluid = nether ? Blocks.LAVA.func_176223_P() : end ? null : Blocks.WATER.func_176223_P();
        this.seaLevel = nether ? 31 : end ? 0 : 63;
    }

    /** A value in [0, 1) for a lattice point. */
    private double random(int x, int z, long salt) {
        long h = seed ^ salt * 0x9E3779B97F4A7C15L;
        h ^= x * 0xC2B2AE3D27D4EB4FL;
        h = (h ^ (h >>> 29)) * 0xBF58476D1CE4E5B9L;
        h ^= z * 0x94D049BB133111EBL;
        h = (h ^ (h >>> 32)) * 0xD6E8FEB86659FD93L;
        return ((h ^ (h >>> 32)) >>> 11) * 0x1.0p-53;
    }

    /** Smooth value noise in [0, 1) with the given cell size. */
    private double noise(int x, int z, int scale, long salt) {
        int cx = Math.floorDiv(x, scale), cz = Math.floorDiv(z, scale);
        double fx = (x - cx * (double) scale) / scale, fz = (z - cz * (double) scale) / scale;
        fx = fx * fx * (3 - 2 * fx);
        fz = fz * fz * (3 - 2 * fz);
        double top = random(cx, cz, salt) + (random(cx + 1, cz, salt) - random(cx, cz, salt)) * fx;
        double bottom = random(cx, cz + 1, salt) + (random(cx + 1, cz + 1, salt) - random(cx, cz + 1, salt)) * fx;
        return top + (bottom - top) * fz;
    }

    /** The terrain height of a column: the y above its highest solid block. */
    public int getHeight(int x, int z) {
        if (type == DimensionType.field_223229_c_) {
            return x * x + z * z > 200 * 200 ? 0 : 50 + (int) (10 * noise(x, z, 32, 1));
        }
        int low = type == DimensionType.field_223228_b_ ? 20 : 40;
        return low + (int) (50 * noise(x, z, 96, 1) + 8 * noise(x, z, 24, 2));
    }

    /** The height of the surface, the fluid included. */
    public int surfaceHeight(int height) {
        return fluid == null ? height : Math.max(height, seaLevel);
    }

    public Biome getBiome(int x, int z) {
        if (type == DimensionType.field_223228_b_) return Biomes.NETHER;
        if (type == DimensionType.field_223229_c_) return Biomes.THE_END;
        if (getHeight(x, z) < seaLevel) return Biomes.OCEAN;
        double temperature = noise(x, z, 256, 3);
        return temperature < 0.4 ? Biomes.FOREST : temperature < 0.6 ? Biomes.PLAINS : Biomes.DESERT;
    }

    public BlockState getTerrain(int x, int y, int z, int height, Biome biome) {
        if (y == 0 && height > 0) return Blocks.BEDROCK.func_176223_P();
        if (y < height - 4) return base;
        if (y < height - 1) return biome.filler;
        if (y == height - 1) return biome.top.func_177230_c() == Blocks.GRASS_BLOCK && y < seaLevel - 1 ? Blocks.DIRT.func_176223_P() : biome.top;
        if (fluid != null && y < seaLevel) return fluid;
        return Blocks.AIR.func_176223_P();
    }

    public void generateStructures(IChunk chunk) {
        ChunkPos pos = chunk.func_76632_l();
        // One lattice value decides each chunk, so about one chunk in 48 gets a start. Minecraft's
        // structures each follow their own spacing and biome rules.
        if (type == DimensionType.field_223229_c_ || random(pos.field_77276_a, pos.field_77275_b, 4) >= 1 / 48D) return;
        int x = pos.field_77276_a * 16, z = pos.field_77275_b * 16, height = getHeight(x + 8, z + 8);
        Biome biome = getBiome(x + 8, z + 8);
        boolean village = biome == Biomes.PLAINS || biome == Biomes.DESERT;
        Structure<?> structure = village ? Structure.VILLAGE : Structure.MINESHAFT;
        StructureStart start = new StructureStart(structure, pos.field_77276_a, pos.field_77275_b);
        start.addPiece(new StructurePiece(village ? new MutableBoundingBox(x, height, z, x + 15, height + 6, z + 15) : new MutableBoundingBox(x, 20, z, x + 15, 35, z + 15)));
        String name = structure.getRegistryName().toString();
        chunk.func_201584_a(name, start);
        // Only the start's own chunk gets a reference, while Minecraft, in a later step,
        // references a start from every nearby chunk that its pieces reach.
        chunk.func_201583_a(name, pos.func_201841_a());
    }

    public void generateBiomes(IChunk chunk) {
        Biome[] biomes = new Biome[16];
        // This makes one biome per 4x4 column area, 16 in all, sampled at offsets 2, 6, 10 and 14.
        // For example, i = 5 samples at (6, 6). Minecraft's container holds 1024 entries, one per
        // 4x4x4 cell.
        for (int i = 0; i < 16; i++) biomes[i] = getBiome(chunk.func_76632_l().field_77276_a * 16 + (i & 3) * 4 + 2, chunk.func_76632_l().field_77275_b * 16 + (i >> 2) * 4 + 2);
        ((ChunkPrimer) chunk).func_225548_a_(new BiomeContainer(biomes));
    }

    public void generateNoise(IChunk chunk) {
        int[] heights = new int[256];
        for (int i = 0; i < 256; i++) heights[i] = getHeight(chunk.func_76632_l().field_77276_a * 16 + (i & 15), chunk.func_76632_l().field_77275_b * 16 + (i >> 4));
        ((ChunkPrimer) chunk).setTerrain(this, heights);
    }

    /** Places the structure blocks and the biome's features, seeded per chunk and feature. */
    public void decorate(WorldGenRegion region, IChunk chunk) {
        ChunkPos pos = chunk.func_76632_l();
        BlockPos center = pos.func_180331_a(8, 8, 8);
        // A few marker blocks are placed for each start here, instead of the start's pieces that
        // Minecraft builds.
        for (StructureStart start : chunk.func_201609_c().values()) {
            if (start.func_214627_k() == Structure.VILLAGE) {
                int y = chunk.func_201576_a(Heightmap.Type.WORLD_SURFACE_WG, 8, 8);
                region.func_180501_a(new BlockPos(center.func_177958_n(), y, center.func_177952_p()), Blocks.BELL.func_176223_P(), 2);
                region.func_180501_a(new BlockPos(center.func_177958_n() + 2, y, center.func_177952_p()), Blocks.CHEST.func_176223_P(), 2);
                region.func_180501_a(new BlockPos(center.func_177958_n() - 2, y, center.func_177952_p()), Blocks.FURNACE.func_176223_P(), 2);
            } else if (start.func_214627_k() == Structure.MINESHAFT) {
                region.func_180501_a(new BlockPos(center.func_177958_n(), 30, center.func_177952_p()), Blocks.SPAWNER.func_176223_P(), 2);
            }
        }
        SharedSeedRandom random = new SharedSeedRandom();
        long decoration = random.func_202424_a(seed, pos.field_77276_a * 16, pos.field_77275_b * 16);
        Biome biome = chunk.func_225549_i_().func_225526_b_(center.func_177958_n() >> 2, center.func_177956_o() >> 2, center.func_177952_p() >> 2);
        for (GenerationStage.Decoration stage : GenerationStage.Decoration.values()) {
            int index = 0;
            for (ConfiguredFeature<?, ?> feature : biome.func_203607_a(stage)) {
                random.func_202426_b(decoration, index++, stage.ordinal());
                feature.func_222734_a(region, this, random, center);
            }
        }
    }

    /** Puts up to three of the biome's animals on the surface of some chunks. */
    public void spawnMobs(IChunk chunk) {
        ChunkPos pos = chunk.func_76632_l();
        Biome biome = getBiome(pos.field_77276_a * 16 + 8, pos.field_77275_b * 16 + 8);
        Random random = new Random(seed ^ pos.func_201841_a());
        if (biome.spawns.isEmpty() || random.nextInt(4) != 0) return;
        for (int i = random.nextInt(3); i >= 0; i--) {
            // The type is drawn uniformly from the biome's list, while Minecraft weighs its spawn
            // entries and spawns them in groups.
            Entity entity = biome.spawns.get(random.nextInt(biome.spawns.size())).func_200721_a(world);
            int x = random.nextInt(16), z = random.nextInt(16);
            entity.func_70080_a(pos.field_77276_a * 16 + x + 0.5, chunk.func_201576_a(Heightmap.Type.WORLD_SURFACE_WG, x, z), pos.field_77275_b * 16 + z + 0.5, 0, 0);
            chunk.func_76612_a(entity);
        }
    }
}
