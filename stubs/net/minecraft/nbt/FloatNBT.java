// Stand-in for Minecraft's FloatNBT: tag id 5, a float.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatNBT extends NumberNBT {
    public FloatNBT(float value) {
        super(value);
    }

    @Override
    public byte func_74732_a() {
        return 5;
    }

    @Override
    public void func_74734_a(DataOutput out) throws IOException {
        out.writeFloat(value.floatValue());
    }
}
