// Stand-in for Minecraft's LongArrayNBT: tag id 12, an int length and the longs.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Only an INBT here, where Minecraft's version is also a list of LongNBT.
 */
public class LongArrayNBT implements INBT {
    final long[] data;

    public LongArrayNBT(long[] data) {
        this.data = data;
    }

    @Override
    public byte func_74732_a() {
        return 12;
    }

    @Override
    public void func_74734_a(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (long v : data) out.writeLong(v);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongArrayNBT && Arrays.equals(((LongArrayNBT) o).data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
