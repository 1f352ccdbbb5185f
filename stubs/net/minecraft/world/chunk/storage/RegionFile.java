// Stand-in for Minecraft's RegionFile: the region file format (r.<rx>.<rz>.mca), for real.
// 4 KiB sectors; sector 0 holds 1024 chunk locations (3-byte sector offset, 1-byte sector count) and
// sector 1 their 1024 timestamps. A chunk is a 4-byte length, a compression byte (2 zlib, 1 gzip) and
// the compressed NBT. A rewritten chunk reuses its sectors when it fits, else goes to the end of the file.
package net.minecraft.world.chunk.storage;

import net.minecraft.util.math.ChunkPos;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class RegionFile implements AutoCloseable {
    private static final int SECTOR = 4096;
    private final RandomAccessFile file;
    private final int[] locations = new int[1024];

    // Opens the file, creating it (and its folder) with an empty header when missing or too short.
    public RegionFile(File regionFile, File folder) throws IOException {
        File parent = regionFile.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        this.file = new RandomAccessFile(regionFile, "rw");
        if (file.length() < 2 * SECTOR) {
            file.setLength(0);
            file.write(new byte[2 * SECTOR]);
        } else if (file.length() % SECTOR != 0) {
            file.setLength((file.length() / SECTOR + 1) * SECTOR);
        }
        byte[] header = new byte[SECTOR];
        file.seek(0);
        file.readFully(header);
        ByteBuffer.wrap(header).asIntBuffer().get(locations);
    }

    private static int index(ChunkPos pos) {
        return (pos.field_77276_a & 31) + (pos.field_77275_b & 31) * 32;
    }

    // Whether the chunk (local coordinates of this region) is stored.
    public synchronized boolean func_222667_d(ChunkPos pos) {
        return locations[index(pos)] != 0;
    }

    // The chunk's decompressed data, or null when it is not stored.
    public synchronized DataInputStream func_222666_a(ChunkPos pos) throws IOException {
        int location = locations[index(pos)];
        if (location == 0) return null;
        long start = (long) (location >>> 8) * SECTOR;
        int sectors = location & 0xFF;
        if (start + 5 > file.length()) return null;
        file.seek(start);
        int length = file.readInt();
        if (length <= 0 || length + 4 > sectors * SECTOR) return null;
        byte type = file.readByte();
        byte[] data = new byte[length - 1];
        file.readFully(data);
        InputStream in = new ByteArrayInputStream(data);
        if (type == 2) in = new InflaterInputStream(in);
        else if (type == 1) in = new GZIPInputStream(in);
        else throw new IOException("Unknown chunk compression " + type);
        return new DataInputStream(in);
    }

    // A stream that, when closed, writes the chunk zlib-compressed and records its location and time.
    public DataOutputStream func_222661_c(ChunkPos pos) {
        int index = index(pos);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        return new DataOutputStream(new DeflaterOutputStream(bytes) {
            private boolean closed;

            @Override
            public void close() throws IOException {
                if (closed) return;
                closed = true;
                super.close();
                store(index, bytes.toByteArray());
            }
        });
    }

    private synchronized void store(int index, byte[] compressed) throws IOException {
        int sectors = (compressed.length + 5 + SECTOR - 1) / SECTOR;
        // Minecraft's stores such a chunk in a separate file in folder; here folder is unused and
        // the write fails.
        if (sectors > 255) throw new IOException("Chunk too large for a region file: " + compressed.length + " bytes");
        int old = locations[index];
        int offset = old != 0 && (old & 0xFF) >= sectors ? old >>> 8 : (int) (file.length() / SECTOR);
        byte[] out = new byte[sectors * SECTOR];
        int length = compressed.length + 1;
        out[0] = (byte) (length >>> 24);
        out[1] = (byte) (length >>> 16);
        out[2] = (byte) (length >>> 8);
        out[3] = (byte) length;
        out[4] = 2;
        System.arraycopy(compressed, 0, out, 5, compressed.length);
        file.seek((long) offset * SECTOR);
        file.write(out);
        locations[index] = offset << 8 | sectors;
        file.seek(index * 4L);
        file.writeInt(locations[index]);
        file.seek(SECTOR + index * 4L);
        file.writeInt((int) (System.currentTimeMillis() / 1000L));
    }

    @Override
    public synchronized void close() throws IOException {
        file.close();
    }
}
