// Stand-in for Minecraft's ShortNBT: tag id 2, a short.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortNBT extends NumberNBT {
    public ShortNBT(short value) {
        super(value);
    }

    @Override
    public byte func_74732_a() {
        return 2;
    }

    @Override
    public void func_74734_a(DataOutput out) throws IOException {
        out.writeShort(value.shortValue());
    }
}
