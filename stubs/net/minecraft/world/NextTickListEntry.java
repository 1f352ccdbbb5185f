// Stand-in for Minecraft's NextTickListEntry: a tick scheduled for a position.
package net.minecraft.world;

import net.minecraft.util.math.BlockPos;

public class NextTickListEntry<T> {
    public final BlockPos field_180282_a;
    public final long field_235017_b_;
    private final T target;

    public NextTickListEntry(BlockPos pos, T target, long time) {
        this.field_180282_a = pos;
        this.target = target;
        this.field_235017_b_ = time;
    }

    public T func_151351_a() {
        return target;
    }
}
