// Stand-in for Minecraft's LongNBT: tag id 4, a long.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongNBT extends NumberNBT {
    public LongNBT(long value) {
        super(value);
    }

    @Override
    public byte func_74732_a() {
        return 4;
    }

    @Override
    public void func_74734_a(DataOutput out) throws IOException {
        out.writeLong(value.longValue());
    }
}
