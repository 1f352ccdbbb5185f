// Stand-in for Minecraft's NumberNBT: the numeric tags (byte, short, int, long, float, double).
package net.minecraft.nbt;

public abstract class NumberNBT implements INBT {
    final Number value;

    NumberNBT(Number value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumberNBT) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
