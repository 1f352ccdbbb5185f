// Stand-in for Minecraft's RegionSectionCache: per chunk section data kept in memory by packed
// section position (empty for sections without data) and stored per chunk column in region files.
package net.minecraft.world.chunk.storage;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.io.File;
import java.io.IOException;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.math.SectionPos;

public class RegionSectionCache<R> implements AutoCloseable {
    private final IOWorker field_227173_b_;
    private Long2ObjectMap<Optional<R>> field_219121_b = new Long2ObjectOpenHashMap<>();
    private final LongSet dirty = new LongOpenHashSet();
    private final Function<R, CompoundNBT> writer;
    private final Function<CompoundNBT, R> reader;

    public RegionSectionCache(File folder, Function<R, CompoundNBT> writer, Function<CompoundNBT, R> reader) {
        this.field_227173_b_ = new IOWorker(folder);
        this.writer = writer;
        this.reader = reader;
    }

    /** Reads the column's sections unless they are in memory; found tells the data of a new one. */
    protected void loadColumn(ChunkPos pos, Function<Integer, R> found) {
        if (field_219121_b.containsKey(SectionPos.func_218166_b(pos.field_77276_a, 0, pos.field_77275_b))) return;
        CompoundNBT stored = null;
        try {
            stored = field_227173_b_.func_227090_a_(pos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        CompoundNBT sections = stored == null ? null : stored.func_74775_l("Sections");
        for (int y = 0; y < 16; y++) {
            long key = SectionPos.func_218166_b(pos.field_77276_a, y, pos.field_77275_b);
            R data = sections != null ? (sections.func_74764_b(String.valueOf(y)) ? reader.apply(sections.func_74775_l(String.valueOf(y))) : null) : found.apply(y);
            field_219121_b.put(key, Optional.ofNullable(data));
            if (data != null && sections == null) dirty.add(key);
        }
    }

    /** Stores the column's sections if one of them changed. */
    public void func_219112_a(ChunkPos pos) {
        boolean changed = false;
        CompoundNBT sections = new CompoundNBT();
        for (int y = 0; y < 16; y++) {
            long key = SectionPos.func_218166_b(pos.field_77276_a, y, pos.field_77275_b);
            changed |= dirty.remove(key);
            Optional<R> data = field_219121_b.get(key);
            if (data != null && data.isPresent()) sections.func_218657_a(String.valueOf(y), writer.apply(data.get()));
        }
        if (!changed) return;
        CompoundNBT nbt = new CompoundNBT();
        // The column is stored without a DataVersion and is read back without upgrading, while
        // Minecraft records the version and upgrades older data on read.
        nbt.func_218657_a("Sections", sections);
        try {
            field_227173_b_.func_227093_a_(pos, nbt);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void saveAll() {
        LongSet columns = new LongOpenHashSet();
        for (long key : dirty) columns.add(ChunkPos.func_77272_a(SectionPos.func_218173_b(key), SectionPos.func_218153_d(key)));
        for (long column : columns) func_219112_a(new ChunkPos(column));
    }

    @Override
    public void close() throws IOException {
        saveAll();
        field_227173_b_.close();
    }
}
