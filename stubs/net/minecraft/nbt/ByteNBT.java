// Stand-in for Minecraft's ByteNBT: tag id 1, a byte.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteNBT extends NumberNBT {
    public ByteNBT(byte value) {
        super(value);
    }

    @Override
    public byte func_74732_a() {
        return 1;
    }

    @Override
    public void func_74734_a(DataOutput out) throws IOException {
        out.writeByte(value.byteValue());
    }
}
