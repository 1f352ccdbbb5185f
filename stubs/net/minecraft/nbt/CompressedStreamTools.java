// Stand-in for Minecraft's CompressedStreamTools: NBT's binary form for real (big-endian, modified UTF
// names, a root compound with a name), plain or gzipped.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressedStreamTools {
    // Reads a gzipped root compound (saved data files).
    public static CompoundNBT func_74796_a(InputStream in) throws IOException {
        try (DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)))) {
            return func_74794_a(data);
        }
    }

    // Writes a gzipped root compound and closes the stream.
    public static void func_74799_a(CompoundNBT nbt, OutputStream out) throws IOException {
        try (DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)))) {
            func_74800_a(nbt, data);
        }
    }

    // Reads an uncompressed root compound.
    public static CompoundNBT func_74794_a(DataInputStream in) throws IOException {
        byte id = in.readByte();
        if (id != 10) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundNBT) read(id, in, 0);
    }

    // Writes the root compound with an empty name.
    public static void func_74800_a(CompoundNBT nbt, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        nbt.func_74734_a(out);
    }

    static INBT read(byte id, DataInput in, int depth) throws IOException {
        // Too deep nesting gives an IOException in this stub, where Minecraft throws a
        // RuntimeException with this message.
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        switch (id) {
            case 1: return new ByteNBT(in.readByte());
            case 2: return new ShortNBT(in.readShort());
            case 3: return new IntNBT(in.readInt());
            case 4: return new LongNBT(in.readLong());
            case 5: return new FloatNBT(in.readFloat());
            case 6: return new DoubleNBT(in.readDouble());
            case 7: {
                byte[] data = new byte[length(in)];
                in.readFully(data);
                return new ByteArrayNBT(data);
            }
            case 8: return new StringNBT(in.readUTF());
            case 9: {
                byte type = in.readByte();
                int n = length(in);
                // A list with elements but no element type fails with an IOException here, where
                // Minecraft throws a RuntimeException.
                if (type == 0 && n > 0) throw new IOException("Missing type on ListNBT");
                ListNBT list = new ListNBT();
                for (int i = 0; i < n; i++) list.add(read(type, in, depth + 1));
                return list;
            }
            case 10: {
                CompoundNBT nbt = new CompoundNBT();
                for (byte t; (t = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    nbt.map.put(key, read(t, in, depth + 1));
                }
                return nbt;
            }
            case 11: {
                int[] data = new int[length(in)];
                for (int i = 0; i < data.length; i++) data[i] = in.readInt();
                return new IntArrayNBT(data);
            }
            case 12: {
                long[] data = new long[length(in)];
                for (int i = 0; i < data.length; i++) data[i] = in.readLong();
                return new LongArrayNBT(data);
            }
            default: throw new IOException("Unknown NBT tag type " + id);
        }
    }

    private static int length(DataInput in) throws IOException {
        int n = in.readInt();
        if (n < 0) throw new IOException("Negative NBT length " + n);
        return n;
    }
}
