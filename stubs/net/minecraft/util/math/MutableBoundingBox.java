// Stand-in for Minecraft's MutableBoundingBox: a box of blocks, min and max inclusive.
package net.minecraft.util.math;

import net.minecraft.nbt.IntArrayNBT;

/**
 * Only the fields, constructors and NBT form; no intersection or expansion methods.
 */
public class MutableBoundingBox {
    public int field_78897_a, field_78895_b, field_78896_c, field_78893_d, field_78894_e, field_78892_f;

    public MutableBoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.field_78897_a = minX;
        this.field_78895_b = minY;
        this.field_78896_c = minZ;
        this.field_78893_d = maxX;
        this.field_78894_e = maxY;
        this.field_78892_f = maxZ;
    }

    public MutableBoundingBox(int[] data) {
        this(data[0], data[1], data[2], data[3], data[4], data[5]);
    }

    public IntArrayNBT func_151535_h() {
        return new IntArrayNBT(new int[] {field_78897_a, field_78895_b, field_78896_c, field_78893_d, field_78894_e, field_78892_f});
    }
}
