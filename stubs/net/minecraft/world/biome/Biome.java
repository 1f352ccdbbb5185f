// Stand-in for Minecraft's Biome: surface blocks, colours, the features of each decoration step
// and the animals that spawn in it.
package net.minecraft.world.biome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.BlockState;
import net.minecraft.entity.EntityType;
import net.minecraft.world.gen.GenerationStage;
import net.minecraft.world.gen.feature.ConfiguredFeature;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class Biome extends ForgeRegistryEntry<Biome> {
    public final BlockState top;
    public final BlockState filler;
    private final int grassColor;
    private final int foliageColor;
    private final Map<GenerationStage.Decoration, List<ConfiguredFeature<?, ?>>> features = new EnumMap<>(GenerationStage.Decoration.class);
    public final List<EntityType<?>> spawns = new ArrayList<>();

    public Biome(BlockState top, BlockState filler, int grassColor, int foliageColor) {
        this.top = top;
        this.filler = filler;
        this.grassColor = grassColor;
        this.foliageColor = foliageColor;
    }

    public Biome addFeature(GenerationStage.Decoration stage, ConfiguredFeature<?, ?> feature) {
        features.computeIfAbsent(stage, key -> new ArrayList<>()).add(feature);
        return this;
    }

    public List<ConfiguredFeature<?, ?>> func_203607_a(GenerationStage.Decoration stage) {
        return features.getOrDefault(stage, Collections.emptyList());
    }

    public int func_225528_a_(double x, double z) {
        // A fixed colour whatever x and z are, where the game's default comes from the biome's
        // temperature and downfall.
        return grassColor;
    }

    public int func_225527_a_() {
        return foliageColor;
    }
}
