// Stand-in for Minecraft's DimensionType: the overworld, the nether and the end, with their ids and
// save folders.
package net.minecraft.world.dimension;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class DimensionType extends ForgeRegistryEntry<DimensionType> {
    private static final List<DimensionType> TYPES = new ArrayList<>();

    public static final DimensionType field_223227_a_ = register("overworld", 0, "");
    public static final DimensionType field_223228_b_ = register("the_nether", -1, "DIM-1");
    public static final DimensionType field_223229_c_ = register("the_end", 1, "DIM1");

    private final int id;
    private final String folder;

    private DimensionType(int id, String folder) {
        this.id = id;
        this.folder = folder;
    }

    private static DimensionType register(String name, int id, String folder) {
        DimensionType type = new DimensionType(id, folder).setRegistryName("minecraft:" + name);
        TYPES.add(type);
        return type;
    }

    public int func_186068_a() {
        return id;
    }

    public static DimensionType func_186069_a(int id) {
        for (DimensionType type : TYPES) if (type.id == id) return type;
        return null;
    }

    public static DimensionType func_193417_a(ResourceLocation name) {
        for (DimensionType type : TYPES) if (type.getRegistryName().equals(name)) return type;
        return null;
    }

    /**
     * Only the three built-in types; dimensions registered through Forge are not listed, unlike
     * Minecraft's.
     */
    public static Iterable<DimensionType> func_212681_b() {
        return Collections.unmodifiableList(TYPES);
    }

    /** The folder of this dimension inside a world's save folder. */
    public File func_212679_a(File worldFolder) {
        return folder.isEmpty() ? worldFolder : new File(worldFolder, folder);
    }

    @Override
    public String toString() {
        return getRegistryName().toString();
    }
}
