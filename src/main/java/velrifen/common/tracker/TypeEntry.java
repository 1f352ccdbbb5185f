/*
 * Counts things in a world or chunk by registry name and turns each tally into a list of
 * name-and-count entries that can be written to and read from a PacketBuffer. The world and chunk
 * builders each fill a linked Object2Int map with addTo(name, 1), and toList then converts the map
 * into entries in first-seen order. The entity builders leave players out, and the biome builder
 * reads the chunk's biome array through reflection.
 */
package velrifen.common.tracker;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntMaps;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeContainer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.server.ServerWorld;

import velrifen.common.utils.misc.ReflectionHelper;

/**
 * A single tally: one registry name and how many times it was counted.
 */
public class TypeEntry {
    ResourceLocation location;
    int count;

    public TypeEntry(ResourceLocation location, int count) {
        this.location = location;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public ResourceLocation getLocation() {
        return location;
    }

    /**
     * read must take the fields in this same order, name first and count second.
     */
    public void write(PacketBuffer buffer) {
        buffer.func_192572_a(this.location);
        buffer.func_150787_b(this.count);
    }

    public static TypeEntry read(PacketBuffer buffer) {
        ResourceLocation location = buffer.func_192575_l();
        int count = buffer.func_150792_a();
        return new TypeEntry(location, count);
    }

    /**
     * Keeps the map's iteration order, which for the linked maps used here is the order each name
     * first appeared.
     */
    public static List<TypeEntry> toList(Object2IntMap<ResourceLocation> locations) {
        List<TypeEntry> list = new ObjectArrayList<>();
        for (Object2IntMap.Entry<ResourceLocation> entry : Object2IntMaps.fastIterable(locations))
            list.add(new TypeEntry(entry.getKey(), entry.getIntValue()));
        return list;
    }

    public static List<TypeEntry> createTileEntity(ServerWorld world) {
        Object2IntLinkedOpenHashMap<ResourceLocation> tiles = new Object2IntLinkedOpenHashMap<>();
        // Each tile entity adds 1 under its type's registry name, so two chests and one furnace
        // give chest 2 and furnace 1.
        for (TileEntity entity : world.field_147482_g)
            tiles.addTo(entity.func_200662_C().getRegistryName(), 1);
        return toList(tiles);
    }

    public static List<TypeEntry> createEntities(ServerWorld world) {
        Object2IntLinkedOpenHashMap<ResourceLocation> counts = new Object2IntLinkedOpenHashMap<>();
        // Players are filtered out before counting, so they never show up in the world totals.
        world.getEntities().filter((entity) -> !(entity instanceof PlayerEntity)).forEach(e ->
                counts.addTo(e.func_200600_R().getRegistryName(), 1));
        return toList(counts);
    }

    @SuppressWarnings("unchecked")
    public static List<TypeEntry> createChunkTileEntity(Chunk chunk) {
        Object2IntLinkedOpenHashMap<ResourceLocation> tiles = new Object2IntLinkedOpenHashMap<>();
        for (TileEntity entity : chunk.func_177434_r().values())
            tiles.addTo(entity.func_200662_C().getRegistryName(), 1);
        return toList(tiles);
    }

    @SuppressWarnings("unchecked")
    public static List<TypeEntry> createChunkEntities(Chunk chunk) {
        Object2IntLinkedOpenHashMap<ResourceLocation> counts = new Object2IntLinkedOpenHashMap<>();
        // The chunk keeps one entity multimap per slot; null slots are skipped.
        ClassInheritanceMultiMap<Entity>[] entities = chunk.func_177429_s();
        for (int i = 0; i < entities.length; i++)
            if (entities[i] != null) for (Entity entity : entities[i]) counts.addTo(entity.func_200600_R().getRegistryName(), 1);
        // The count for one specific entity type is dropped after the loop, so it never shows up
        // in chunk results.
        counts.removeInt(EntityType.field_200729_aH.getRegistryName());
        return toList(counts);
    }

    public static List<TypeEntry> createChunkBiomes(Chunk chunk) {
        Object2IntLinkedOpenHashMap<ResourceLocation> counts = new Object2IntLinkedOpenHashMap<>();
        // The biome array is read by reflection, trying each listed field name in turn.
        Biome[] biomes = ReflectionHelper.getValueSave(BiomeContainer.class, chunk.func_225549_i_(), new String[]{"field_227054_f_", "biomes"});
        // Each array cell counts once, so an array of A, A, B gives A 2 and B 1.
        for (Biome biome : biomes) counts.addTo(biome.getRegistryName(), 1);
        return toList(counts);
    }
}
