// Stand-in for Minecraft's INBT: a tag of NBT's binary form (ids 1..12), writing its own payload.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface INBT {
    // The tag type id.
    byte func_74732_a();

    // Writes the payload (no id, no name), big-endian.
    void func_74734_a(DataOutput out) throws IOException;
}
