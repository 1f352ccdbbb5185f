// Stand-in for Minecraft's DoubleNBT: tag id 6, a double.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleNBT extends NumberNBT {
    public DoubleNBT(double value) {
        super(value);
    }

    @Override
    public byte func_74732_a() {
        return 6;
    }

    @Override
    public void func_74734_a(DataOutput out) throws IOException {
        out.writeDouble(value.doubleValue());
    }
}
