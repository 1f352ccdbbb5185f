// Stand-in for Minecraft's PacketBuffer: a big-endian ByteBuf sharing the wrapped buffer's content and
// indices (a swapped view of its little-endian view), plus Minecraft's VarInt, string, id and NBT codings.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.SwappedByteBuf;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.util.ResourceLocation;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

@SuppressWarnings("deprecation")
public class PacketBuffer extends SwappedByteBuf {
    public PacketBuffer(ByteBuf buf) {
        super(buf.order(ByteOrder.LITTLE_ENDIAN));
    }

    // VarInt: 7 bits a byte, low bits first, high bit set while more follow (at most 5 bytes).
    public PacketBuffer func_150787_b(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int func_150792_a() {
        return (int) readVar(5, "VarInt");
    }

    // VarLong: the same coding, at most 10 bytes.
    public PacketBuffer func_179254_b(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
        return this;
    }

    public long func_179260_f() {
        return readVar(10, "VarLong");
    }

    private long readVar(int maxBytes, String what) {
        long value = 0;
        for (int i = 0; ; i++) {
            if (i >= maxBytes) throw new RuntimeException(what + " too big");
            byte b = readByte();
            value |= (long) (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
    }

    // Bytes: a VarInt length, then the bytes.
    public PacketBuffer func_179250_a(byte[] data) {
        func_150787_b(data.length);
        writeBytes(data);
        return this;
    }

    public byte[] func_179251_a() {
        int length = func_150792_a();
        if (length > readableBytes()) throw new RuntimeException("ByteArray with size " + length + " is bigger than the " + readableBytes() + " readable bytes");
        byte[] data = new byte[length];
        readBytes(data);
        return data;
    }

    // String: a VarInt byte count, then UTF-8 (at most 32767 characters).
    public PacketBuffer func_180714_a(String s) {
        byte[] data = s.getBytes(StandardCharsets.UTF_8);
        if (data.length > 32767) throw new RuntimeException("String too big (was " + data.length + " bytes encoded, max 32767)");
        return func_179250_a(data);
    }

    public String func_218666_n() {
        int length = func_150792_a();
        if (length > 32767 * 4) throw new RuntimeException("The received encoded string buffer length is longer than maximum allowed (" + length + ")");
        if (length < 0) throw new RuntimeException("The received encoded string buffer length is less than zero");
        String s = toString(readerIndex(), length, StandardCharsets.UTF_8);
        readerIndex(readerIndex() + length);
        if (s.length() > 32767) throw new RuntimeException("The received string length is longer than maximum allowed (" + s.length() + ")");
        return s;
    }

    public PacketBuffer func_192572_a(ResourceLocation id) {
        return func_180714_a(id.toString());
    }

    public ResourceLocation func_192575_l() {
        return new ResourceLocation(func_218666_n());
    }

    // NBT: a root compound in binary form; null is the single End byte 0.
    public PacketBuffer func_150786_a(CompoundNBT nbt) {
        if (nbt == null) {
            writeByte(0);
            return this;
        }
        // Minecraft's PacketBuffer wraps this IOException in Netty's EncoderException; this stub
        // uses UncheckedIOException instead.
        try {
            CompressedStreamTools.func_74800_a(nbt, new ByteBufOutputStream(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /**
     * Unlike Minecraft's PacketBuffer, this stub puts no 2 MiB limit on the tag it reads, and it
     * gives UncheckedIOException, not EncoderException.
     */
    public CompoundNBT func_150793_b() {
        if (getByte(readerIndex()) == 0) {
            readByte();
            return null;
        }
        try {
            return CompressedStreamTools.func_74794_a(new DataInputStream(new ByteBufInputStream(this)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
