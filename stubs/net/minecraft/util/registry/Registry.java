// Stand-in for Minecraft's Registry: values with their numeric ids, in registration order.
package net.minecraft.util.registry;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.Biomes;

/**
 * Values get ids but no names here, and only the biome registry exists.
 */
public class Registry<T> {
    public static final Registry<Biome> field_212624_m = new Registry<>();

    static {
        Biomes.init();
    }

    private final List<T> values = new ArrayList<>();
    private final Map<T, Integer> ids = new IdentityHashMap<>();

    public void register(T value) {
        ids.put(value, values.size());
        values.add(value);
    }

    public int func_148757_b(T value) {
        return ids.getOrDefault(value, -1);
    }

    public T func_148745_a(int id) {
        return id >= 0 && id < values.size() ? values.get(id) : null;
    }
}
