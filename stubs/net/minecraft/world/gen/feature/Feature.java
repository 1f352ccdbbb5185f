// Stand-in for Minecraft's Feature: something placed into the chunk around a position; the
// stand-in's few features each set some blocks.
package net.minecraft.world.gen.feature;

import java.util.Random;

import net.minecraft.block.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IWorld;
import net.minecraft.world.gen.ChunkGenerator;
import net.minecraft.world.gen.Heightmap;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistryEntry;

public abstract class Feature<FC> extends ForgeRegistryEntry<Feature<?>> {
    /** A vein of coal ore in the stone. */
    public static final Feature<Object> ORE = register("ore", new Feature<Object>() {
        @Override
        public boolean func_212245_a(IWorld world, ChunkGenerator<?> generator, Random random, BlockPos pos, Object config) {
            // This stub ignores the config and the given column and height and picks its own spot
            // in the chunk, always with coal ore; the game's ore feature places the configured ore
            // at the position it is given.
            BlockPos start = inChunk(pos, random, 5 + random.nextInt(50));
            boolean placed = false;
            for (int i = 0; i < 6; i++) {
                BlockPos at = new BlockPos(start.func_177958_n() + random.nextInt(2), start.func_177956_o() + i / 2, start.func_177952_p() + random.nextInt(2));
                if (world.func_180495_p(at).func_177230_c() == Blocks.STONE) {
                    world.func_180501_a(at, Blocks.COAL_ORE.func_176223_P(), 2);
                    placed = true;
                }
            }
            return placed;
        }
    });
    /** A log with leaves on top, on grass. */
    public static final Feature<Object> TREE = register("tree", new Feature<Object>() {
        @Override
        public boolean func_212245_a(IWorld world, ChunkGenerator<?> generator, Random random, BlockPos pos, Object config) {
            // Trees and flowers here ignore the config and pick a random column of the chunk; in
            // the game they grow from the position their placement passes in.
            BlockPos ground = surface(world, inChunk(pos, random, 0));
            if (world.func_180495_p(ground).func_177230_c() != Blocks.GRASS_BLOCK) return false;
            int x = ground.func_177958_n(), y = ground.func_177956_o(), z = ground.func_177952_p();
            for (int i = 1; i <= 4; i++) world.func_180501_a(new BlockPos(x, y + i, z), Blocks.OAK_LOG.func_176223_P(), 2);
            world.func_180501_a(new BlockPos(x, y + 5, z), Blocks.OAK_LEAVES.func_176223_P(), 2);
            return true;
        }
    });
    /** A flower on grass. */
    public static final Feature<Object> FLOWER = register("flower", new Feature<Object>() {
        @Override
        public boolean func_212245_a(IWorld world, ChunkGenerator<?> generator, Random random, BlockPos pos, Object config) {
            BlockPos ground = surface(world, inChunk(pos, random, 0));
            if (world.func_180495_p(ground).func_177230_c() != Blocks.GRASS_BLOCK) return false;
            world.func_180501_a(new BlockPos(ground.func_177958_n(), ground.func_177956_o() + 1, ground.func_177952_p()), Blocks.DANDELION.func_176223_P(), 2);
            return true;
        }
    });

    private static <F extends Feature<?>> F register(String name, F feature) {
        feature.setRegistryName("minecraft:" + name);
        return (F) ForgeRegistries.register(ForgeRegistries.FEATURES, feature);
    }

    /** A random column of the chunk that holds the position. */
    static BlockPos inChunk(BlockPos pos, Random random, int y) {
        return new BlockPos((pos.func_177958_n() & ~15) + random.nextInt(16), y, (pos.func_177952_p() & ~15) + random.nextInt(16));
    }

    /** The highest block of the column. */
    static BlockPos surface(IWorld world, BlockPos pos) {
        return new BlockPos(pos.func_177958_n(), world.func_201676_a(Heightmap.Type.WORLD_SURFACE_WG, pos.func_177958_n(), pos.func_177952_p()) - 1, pos.func_177952_p());
    }

    public abstract boolean func_212245_a(IWorld world, ChunkGenerator<?> generator, Random random, BlockPos pos, FC config);

    public ConfiguredFeature<FC, Feature<FC>> configured() {
        return new ConfiguredFeature<>(this, null);
    }
}
