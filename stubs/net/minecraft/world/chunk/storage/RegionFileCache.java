// Stand-in for Minecraft's RegionFileCache: the open region files of one folder, most recently used
// first, and reading and writing a chunk's NBT through them.
package net.minecraft.world.chunk.storage;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.util.math.ChunkPos;

public final class RegionFileCache implements AutoCloseable {
    /** Read anew on every use: others may put their own map here. */
    private Long2ObjectLinkedOpenHashMap<RegionFile> field_219102_c = new Long2ObjectLinkedOpenHashMap<>();
    private final File folder;

    public RegionFileCache(File folder) {
        this.folder = folder;
    }

    private RegionFile func_219098_a(ChunkPos pos) throws IOException {
        long key = ChunkPos.func_77272_a(pos.func_222241_h(), pos.func_222242_i());
        Long2ObjectLinkedOpenHashMap<RegionFile> cache = field_219102_c;
        RegionFile file = cache.getAndMoveToFirst(key);
        if (file != null) return file;
        while (cache.size() >= 256) cache.removeLast().close();
        file = new RegionFile(new File(folder, "r." + pos.func_222241_h() + "." + pos.func_222242_i() + ".mca"), folder);
        cache.putAndMoveToFirst(key, file);
        return file;
    }

    /** A region file someone else closed is dropped and opened again once. */
    private <T> T retry(ChunkPos pos, IOFunction<T> action) throws IOException {
        try {
            return action.apply(func_219098_a(pos));
        } catch (IOException e) {
            field_219102_c.remove(ChunkPos.func_77272_a(pos.func_222241_h(), pos.func_222242_i()));
            return action.apply(func_219098_a(pos));
        }
    }

    public CompoundNBT func_219099_e(ChunkPos pos) throws IOException {
        // A missing region file gives null without creating it, while Minecraft opens the file,
        // and so creates it, even to read.
        if (!new File(folder, "r." + pos.func_222241_h() + "." + pos.func_222242_i() + ".mca").exists()) return null;
        return retry(pos, file -> {
            try (DataInputStream in = file.func_222666_a(pos)) {
                return in == null ? null : CompressedStreamTools.func_74794_a(in);
            }
        });
    }

    public void func_219100_a(ChunkPos pos, CompoundNBT nbt) throws IOException {
        retry(pos, file -> {
            try (DataOutputStream out = file.func_222661_c(pos)) {
                CompressedStreamTools.func_74800_a(nbt, out);
            }
            return null;
        });
    }

    @Override
    public void close() throws IOException {
        for (RegionFile file : field_219102_c.values()) file.close();
        field_219102_c.clear();
    }

    interface IOFunction<T> {
        T apply(RegionFile file) throws IOException;
    }
}
