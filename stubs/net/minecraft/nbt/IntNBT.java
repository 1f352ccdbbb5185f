// Stand-in for Minecraft's IntNBT: tag id 3, an int.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntNBT extends NumberNBT {
    public IntNBT(int value) {
        super(value);
    }

    @Override
    public byte func_74732_a() {
        return 3;
    }

    @Override
    public void func_74734_a(DataOutput out) throws IOException {
        out.writeInt(value.intValue());
    }
}
