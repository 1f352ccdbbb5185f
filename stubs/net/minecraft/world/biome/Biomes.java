// Stand-in for Minecraft's Biomes: the stand-in world's few biomes, registered in the biome
// registries.
package net.minecraft.world.biome;

import net.minecraft.block.Blocks;
import net.minecraft.entity.EntityType;
import net.minecraft.util.registry.Registry;
import net.minecraft.world.gen.GenerationStage.Decoration;
import net.minecraft.world.gen.feature.Feature;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only six biomes are registered here, each in both the vanilla and the Forge registry, where
 * Minecraft's Biomes declares many more.
 */
public class Biomes {
    public static final Biome PLAINS = register("plains", new Biome(Blocks.GRASS_BLOCK.func_176223_P(), Blocks.DIRT.func_176223_P(), 0x91BD59, 0x77AB2F)
            .addFeature(Decoration.UNDERGROUND_ORES, Feature.ORE.configured())
            .addFeature(Decoration.VEGETAL_DECORATION, Feature.TREE.configured())
            .addFeature(Decoration.VEGETAL_DECORATION, Feature.FLOWER.configured()), EntityType.PIG, EntityType.COW);
    public static final Biome FOREST = register("forest", new Biome(Blocks.GRASS_BLOCK.func_176223_P(), Blocks.DIRT.func_176223_P(), 0x79C05A, 0x59AE30)
            .addFeature(Decoration.UNDERGROUND_ORES, Feature.ORE.configured())
            .addFeature(Decoration.VEGETAL_DECORATION, Feature.TREE.configured())
            .addFeature(Decoration.VEGETAL_DECORATION, Feature.TREE.configured()), EntityType.SHEEP, EntityType.PIG);
    public static final Biome DESERT = register("desert", new Biome(Blocks.SAND.func_176223_P(), Blocks.SAND.func_176223_P(), 0xBFB755, 0xAEA42A)
            .addFeature(Decoration.UNDERGROUND_ORES, Feature.ORE.configured()), EntityType.ZOMBIE);
    public static final Biome OCEAN = register("ocean", new Biome(Blocks.GRAVEL.func_176223_P(), Blocks.GRAVEL.func_176223_P(), 0x8EB971, 0x71A74D)
            .addFeature(Decoration.UNDERGROUND_ORES, Feature.ORE.configured()));
    public static final Biome NETHER = register("nether", new Biome(Blocks.NETHERRACK.func_176223_P(), Blocks.NETHERRACK.func_176223_P(), 0xBFB755, 0xAEA42A), EntityType.ZOMBIE);
    public static final Biome THE_END = register("the_end", new Biome(Blocks.END_STONE.func_176223_P(), Blocks.END_STONE.func_176223_P(), 0x8EB971, 0x71A74D));

    private static Biome register(String name, Biome biome, EntityType<?>... spawns) {
        biome.setRegistryName("minecraft:" + name);
        for (EntityType<?> type : spawns) biome.spawns.add(type);
        Registry.field_212624_m.register(biome);
        return ForgeRegistries.register(ForgeRegistries.BIOMES, biome);
    }

    /** Loads the biomes, and with them the features, into the registries. */
    public static void init() {
    }
}
