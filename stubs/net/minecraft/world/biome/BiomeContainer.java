// Stand-in for Minecraft's BiomeContainer: the biomes of a chunk in 4 by 4 block cells.
package net.minecraft.world.biome;

import net.minecraft.util.registry.Registry;

public class BiomeContainer {
    private final Biome[] field_227054_f_;

    public BiomeContainer(Biome[] biomes) {
        this.field_227054_f_ = biomes;
    }

    /** The biome of the cell at the given quarter (noise) coordinates. */
    public Biome func_225526_b_(int x, int y, int z) {
        // This ignores y, unlike Minecraft, which also keeps biome cells by height.
        return field_227054_f_[(z & 3) * 4 + (x & 3)];
    }

    public int[] func_227055_a_() {
        int[] ids = new int[field_227054_f_.length];
        for (int i = 0; i < ids.length; i++) ids[i] = Registry.field_212624_m.func_148757_b(field_227054_f_[i]);
        return ids;
    }
}
