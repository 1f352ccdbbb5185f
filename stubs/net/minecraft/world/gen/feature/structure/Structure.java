// Stand-in for Minecraft's Structure: a registered kind of structure, with its size in chunks.
package net.minecraft.world.gen.feature.structure;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.registries.ForgeRegistryEntry;

public class Structure<C> extends ForgeRegistryEntry<Structure<?>> {
    private static final Map<String, Structure<?>> BY_NAME = new LinkedHashMap<>();

    public static final Structure<Object> VILLAGE = register("village", 2);
    public static final Structure<Object> MINESHAFT = register("mineshaft", 1);

    private final int size;

    Structure(int size) {
        this.size = size;
    }

    private static Structure<Object> register(String name, int size) {
        Structure<Object> structure = new Structure<>(size);
        structure.setRegistryName("minecraft:" + name);
        BY_NAME.put(structure.getRegistryName().toString(), structure);
        return structure;
    }

    public static Structure<?> byName(String name) {
        return BY_NAME.get(name);
    }

    public int func_202367_b() {
        return size;
    }
}
