/*
 * Gathers and carries one loaded chunk's statistics for the chunk list. fromChunk fills the entry
 * on the server: per-type counts from TypeEntry, then totals derived from those counts, the
 * chunk's tile entity map and a scan of every block state. write sends the entry, and fromBuffer
 * reads it back in exactly the same field order. distance ranks an entry against a player on
 * either side.
 */
package velrifen.common.tracker;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntMaps;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.Chunk;

/**
 * Statistics of one loaded chunk for the chunk list: its entities, tile entities and biomes by type,
 * and how many of its blocks take random ticks.
 */
public class ChunkEntry {
    /**
     * Chunk coordinates, not block coordinates.
     */
    public int xPos;
    public int zPos;
    /**
     * The sum of entityCount's values, not a separate count.
     */
    public int entities;
    public int tileEntities;
    public int tickableTileEntities;
    public int randomBlockTicks;
    /**
     * Linked maps keep insertion order, so write sends entries in the order fill added them and
     * read rebuilds that same order.
     */
    public Object2IntMap<ResourceLocation> entityCount = new Object2IntLinkedOpenHashMap<>();
    public Object2IntMap<ResourceLocation> tileEntityCount = new Object2IntLinkedOpenHashMap<>();
    public Object2IntMap<ResourceLocation> biomeCount = new Object2IntLinkedOpenHashMap<>();

    public static ChunkEntry fromChunk(Chunk chunk) {
        ChunkEntry entry = new ChunkEntry();
        entry.xPos = chunk.func_76632_l().field_77276_a;
        entry.zPos = chunk.func_76632_l().field_77275_b;
        fill(entry.entityCount, TypeEntry.createChunkEntities(chunk));
        fill(entry.tileEntityCount, TypeEntry.createChunkTileEntity(chunk));
        fill(entry.biomeCount, TypeEntry.createChunkBiomes(chunk));
        for (int count : entry.entityCount.values()) entry.entities += count;
        // Every tile entity is counted, and those that tick are counted a second time in the
        // tickable total.
        for (TileEntity tile : chunk.func_177434_r().values()) {
            entry.tileEntities++;
            if (tile instanceof ITickableTileEntity) entry.tickableTileEntities++;
        }
        // One mutable position is reused for all 256 * 16 * 16 = 65536 lookups instead of
        // allocating a position each time.
        BlockPos.Mutable pos = new BlockPos.Mutable();
        for (int y = 0; y < 256; y++)
            for (int z = 0; z < 16; z++)
                for (int x = 0; x < 16; x++)
                    if (chunk.func_180495_p(pos.func_181079_c(entry.xPos * 16 + x, y, entry.zPos * 16 + z)).func_204519_t()) entry.randomBlockTicks++;
        return entry;
    }

    static void fill(Object2IntMap<ResourceLocation> map, Iterable<TypeEntry> types) {
        // put replaces an existing key, so a type listed twice keeps only its last count.
        for (TypeEntry type : types) map.put(type.getLocation(), type.getCount());
    }

    /**
     * Layout: two fixed ints, four VarInts, then the three maps; fromBuffer reads them in this
     * same order.
     */
    public void write(PacketBuffer buffer) {
        buffer.writeInt(xPos);
        buffer.writeInt(zPos);
        buffer.func_150787_b(entities);
        buffer.func_150787_b(tileEntities);
        buffer.func_150787_b(tickableTileEntities);
        buffer.func_150787_b(randomBlockTicks);
        write(buffer, entityCount);
        write(buffer, tileEntityCount);
        write(buffer, biomeCount);
    }

    /**
     * Each map is written as a VarInt size, then one key and VarInt value per entry.
     */
    static void write(PacketBuffer buffer, Object2IntMap<ResourceLocation> map) {
        buffer.func_150787_b(map.size());
        for (Object2IntMap.Entry<ResourceLocation> entry : Object2IntMaps.fastIterable(map)) {
            buffer.func_192572_a(entry.getKey());
            buffer.func_150787_b(entry.getIntValue());
        }
    }

    public static ChunkEntry fromBuffer(PacketBuffer buffer) {
        ChunkEntry entry = new ChunkEntry();
        entry.xPos = buffer.readInt();
        entry.zPos = buffer.readInt();
        entry.entities = buffer.func_150792_a();
        entry.tileEntities = buffer.func_150792_a();
        entry.tickableTileEntities = buffer.func_150792_a();
        entry.randomBlockTicks = buffer.func_150792_a();
        read(buffer, entry.entityCount);
        read(buffer, entry.tileEntityCount);
        read(buffer, entry.biomeCount);
        return entry;
    }

    static void read(PacketBuffer buffer, Object2IntMap<ResourceLocation> map) {
        // Java evaluates arguments left to right, so each key is read before its value, matching
        // write.
        for (int i = buffer.func_150792_a(); i > 0; i--) map.put(buffer.func_192575_l(), buffer.func_150792_a());
    }

    /**
     * The player's distance to the middle of the chunk, in chunks or in blocks.
     */
    public int distance(PlayerEntity player, boolean inChunks) {
        // A chunk's middle is 8 blocks into it, so chunk 1 centers on block 24.
        double x = xPos * 16 + 8 - player.func_226277_ct_();
        double z = zPos * 16 + 8 - player.func_226281_cx_();
        double blocks = Math.sqrt(x * x + z * z);
        // The cast truncates toward zero, so 40 blocks gives 2 chunks.
        return (int) (inChunks ? blocks / 16 : blocks);
    }
}
