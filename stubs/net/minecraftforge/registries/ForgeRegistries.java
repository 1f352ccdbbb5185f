// Stand-in for Forge's ForgeRegistries: the registries of the stand-in's biomes and features, in
// registration order.
package net.minecraftforge.registries;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.Biomes;
import net.minecraft.world.gen.feature.Feature;

public class ForgeRegistries {
    public static final IForgeRegistry<Feature<?>> FEATURES = new Registry<>();
    public static final IForgeRegistry<Biome> BIOMES = new Registry<>();

    static {
        Biomes.init();
    }

    /** Adds a value under its registry name. */
    @SuppressWarnings("unchecked")
    public static <V extends IForgeRegistryEntry<V>> V register(IForgeRegistry<V> registry, V value) {
        ((Registry<V>) registry).values.put(value.getRegistryName(), value);
        return value;
    }

    static class Registry<V extends IForgeRegistryEntry<V>> implements IForgeRegistry<V> {
        final Map<ResourceLocation, V> values = new LinkedHashMap<>();

        @Override
        public boolean containsKey(ResourceLocation key) {
            return values.containsKey(key);
        }

        @Override
        public V getValue(ResourceLocation key) {
            return values.get(key);
        }

        @Override
        public ResourceLocation getKey(V value) {
            // Gives the value's own name even if it was never registered here, while Forge looks
            // the value up in the registry.
            return value == null ? null : value.getRegistryName();
        }

        @Override
        public Set<ResourceLocation> getKeys() {
            return Collections.unmodifiableSet(values.keySet());
        }
    }
}
